package matroska

/** Bytes read so far, up to [limit], and a read position. */
class ScratchBuffer(size: Int) {
    @JvmField var data = ByteArray(size)
    @JvmField var limit = 0
    private var position = 0

    fun reset(limit: Int) {
        if (data.size < limit) data = ByteArray(limit)
        this.limit = limit
        position = 0
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    /** The next four bytes as a big-endian unsigned int. */
    fun readUnsignedInt(): Long {
        var value = 0L
        repeat(4) { value = (value shl 8) or (data[position++].toLong() and 0xff) }
        return value
    }
}
