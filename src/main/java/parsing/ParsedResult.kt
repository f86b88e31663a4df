package parsing

/** An element of a parsed document. */
class ParsedResult(
    @JvmField val name: String,
    @JvmField val attributes: Map<String, String>,
    @JvmField val children: List<ParsedResult>,
    @JvmField val baseUri: String,
)
