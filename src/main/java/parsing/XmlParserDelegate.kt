/*
 * Builds a ParsedResult tree from a pull parser by recursive descent: parse skips to the first
 * start tag, then element gathers the tag's attributes and its nested elements until the matching
 * end tag. Text and other events are skipped, and an early end of document throws
 * XmlPullParserException.
 */
package parsing

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/** Reads a document from a pull parser into a [ParsedResult] tree. */
class XmlParserDelegate(private val baseUri: String) {
    fun parse(xpp: XmlPullParser): ParsedResult {
        while (next(xpp) != XmlPullParser.START_TAG) continue
        return element(xpp)
    }

    private fun element(xpp: XmlPullParser): ParsedResult {
        val name = xpp.name
        val attributes = LinkedHashMap<String, String>()
        for (i in 0 until xpp.attributeCount) attributes[xpp.getAttributeName(i)] = xpp.getAttributeValue(i)
        val children = ArrayList<ParsedResult>()
        while (true) {
            when (next(xpp)) {
                XmlPullParser.START_TAG -> children.add(element(xpp))
                // Each child's tags are consumed by its own recursive call, so this END_TAG closes
                // the current element.
                XmlPullParser.END_TAG -> return ParsedResult(name, attributes, children, baseUri)
            }
        }
    }

    private fun next(xpp: XmlPullParser): Int {
        val event = xpp.next()
        if (event == XmlPullParser.END_DOCUMENT) throw XmlPullParserException("Unexpected end of document")
        return event
    }
}
