package streams

import java.io.ByteArrayInputStream
import java.io.FilterInputStream

/** An input stream over loaded XML data. */
class XmlSourceStream(data: ByteArray) : FilterInputStream(ByteArrayInputStream(data))
