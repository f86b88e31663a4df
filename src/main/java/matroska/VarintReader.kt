package matroska

import formats.ParserException
import media.MediaInput
import java.io.EOFException

/** Reads EBML variable-length integers; [lastLength] is the byte count of the last one. */
class VarintReader {
    @JvmField var lastLength = 0
    private val bytes = ByteArray(8)

    fun readUnsignedVarint(input: MediaInput, allowEndOfInput: Boolean, removeLengthMask: Boolean, maximumAllowedLength: Int): Long {
        try {
            input.readFully(bytes, 0, 1)
        } catch (e: EOFException) {
            if (allowEndOfInput) return -1
            throw e
        }
        val first = bytes[0].toInt() and 0xff
        // The length is the place of the first set bit, from the top, plus one.
        val length = Integer.numberOfLeadingZeros(first) - 23
        if (length > maximumAllowedLength) throw ParserException.ofMessage(null, "Invalid varint length: $length")
        input.readFully(bytes, 1, length - 1)
        var value = (if (removeLengthMask) first and (0x80 shr (length - 1)).inv() else first).toLong()
        for (i in 1 until length) value = (value shl 8) or (bytes[i].toLong() and 0xff)
        lastLength = length
        return value
    }
}
