/*
 * Prints the results of three handler roles in one run. A request header set is seeded and
 * extended, an XML document is parsed and printed recursively, and a laced SimpleBlock is split
 * into samples. The Matroska steps follow the order the tests rely on: start a track entry, set
 * its fields, register it with an output, set the base timecode, then feed the block.
 */
package example

import app.handlers.MultiTypeHandler
import android.net.Uri
import java.io.ByteArrayInputStream
import matroska.ExtractorOutput
import matroska.MatroskaState
import matroska.TrackOutput
import media.HeaderSet
import media.MediaInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parsing.ParsedResult
import streams.XmlSourceStream

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // Following the header test, 5, Example/1.0 and 12345678 seed CSeq, User-Agent and
        // Session.
        val request = MultiTypeHandler(5, "Example/1.0", "12345678")
        // The lowercase name is normalised, and everything after the first colon is kept as one
        // value, semicolons included.
        request.addHeaders(listOf("transport: RTP/AVP;unicast;client_port=4588-4589"))
        println("Headers: " + (request.target as HeaderSet).target)

        val xml = "<feed lang=\"en\"><entry id=\"1\"/><entry id=\"2\"><title/></entry></feed>"
        val root = MultiTypeHandler(12, 0.toByte()).parseXml(Uri.parse("file:///feed.xml"), XmlSourceStream(xml.toByteArray()))
        // Prints the name, the attribute map, then the children in parentheses, recursing so title
        // shows inside the second entry.
        fun show(e: ParsedResult): String = e.name + e.attributes + e.children.joinToString(", ", "(", ")") { show(it) }
        println("XML: " + show(root as ParsedResult))

        val state = MatroskaState(ExtractorOutput())
        val matroska = MultiTypeHandler(0, state)
        matroska.onElementStart(174, 0, 0)
        matroska.handleIntElement(1, 215)
        matroska.handleIntElement(2, 131)
        val output = TrackOutput()
        // Registering the track under 1 is what lets block samples reach output.
        state.tracks.put(1, state.currentTrack.also { it.output = output })
        // Base timecode 40 plus the block's 20 puts each sample at (40 + 20) × 1000 = 60000 µs.
        matroska.handleIntElement(40, 231)
        // Track 1, timecode 20, Xiph lacing of three samples of 2, 3 and the remaining 4 bytes.
        val block = byteArrayOf(0x81.toByte(), 0, 20, 0x02, 2, 2, 3) + "aabbbcccc".toByteArray()
        // The element size covers header and payload, so the last lace size is worked out from
        // what is left after 2 and 3.
        matroska.onBinaryElement(163, block.size, MediaInput(ByteArrayInputStream(block)))
        println("Samples (time us, flags, size, offset, crypto): ${output.samples}, bytes: ${output.data}")
    }
}
