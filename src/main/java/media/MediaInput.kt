package media

import java.io.DataInputStream
import java.io.InputStream

/** Media data read from [input]; readFully and skipFully throw EOFException at its end. */
class MediaInput(input: InputStream) : DataInputStream(input) {
    fun skipFully(length: Int) = skipNBytes(length.toLong())
}
