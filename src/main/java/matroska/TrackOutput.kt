package matroska

import java.io.ByteArrayOutputStream
import media.BlockData

/** Keeps the sample bytes and, per sample, its time, flags, size, offset and crypto data. */
class TrackOutput {
    @JvmField val data = ByteArrayOutputStream()
    @JvmField val samples = ArrayList<List<Any?>>()

    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: BlockData?) {
        samples.add(listOf(timeUs, flags, size, offset, cryptoData))
    }
}
