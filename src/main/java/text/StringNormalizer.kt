/*
 * Maps a header name to its standard spelling by a case-insensitive lookup: NAMES is keyed by each
 * name's lowercase form, so normalize("cseq") returns "CSeq", while an unknown name such as
 * "X-Foo" comes back unchanged. Kotlin's lowercase uses the root locale, so the keys and lookups
 * do not shift with the device locale.
 */
package text

object StringNormalizer {
    // The header names of RFC 2326.
    private val NAMES = listOf(
        "Accept", "Accept-Encoding", "Accept-Language", "Allow", "Authorization", "Bandwidth",
        "Blocksize", "Cache-Control", "Conference", "Connection", "Content-Base", "Content-Encoding",
        "Content-Language", "Content-Length", "Content-Location", "Content-Type", "CSeq", "Date",
        "Expires", "From", "Host", "If-Match", "If-Modified-Since", "Last-Modified", "Location",
        "Proxy-Authenticate", "Proxy-Require", "Public", "Range", "Referer", "Retry-After", "Require",
        "RTP-Info", "Scale", "Session", "Server", "Speed", "Timestamp", "Transport", "Unsupported",
        "User-Agent", "Vary", "Via", "WWW-Authenticate",
    ).associateBy { it.lowercase() }

    /** The standard spelling of a known header name; any other name unchanged. */
    fun normalize(name: String): String = NAMES[name.lowercase()] ?: name
}
