/*
 * Parses XML read from input for uri, possibly throwing IOException.
 */
package loading

import android.net.Uri
import java.io.IOException
import streams.XmlSourceStream

interface ParsingHandler {
    @Throws(IOException::class)
    fun parseXml(uri: Uri, input: XmlSourceStream): Any?
}
