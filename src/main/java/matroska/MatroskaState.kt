/*
 * Holds the mutable state of one Matroska parse: segment and timing values, seek and cue
 * positions, the current track, per-block fields and scratch buffers. Its helpers read sized input
 * into scratch, scale timecodes to microseconds, write a sample's bytes and metadata to its
 * track's output, and throw ParserException when an element appears outside a TrackEntry or Cues.
 */
package matroska

import android.util.SparseArray
import formats.ParserException
import media.MediaInput

/** The state of a Matroska extraction, which the element handlers update. */
class MatroskaState(@JvmField val extractorOutput: ExtractorOutput?) {
    @JvmField val varintReader = VarintReader()
    @JvmField val tracks = SparseArray<TrackInfo>()
    /**
     * Starts at four bytes; readScratch grows it when asked for more.
     */
    @JvmField val scratch = ScratchBuffer(4)
    @JvmField val seekEntryIdBytes = ScratchBuffer(4)
    @JvmField val blockAdditionalData = ScratchBuffer(0)
    /**
     * Unset until a track is assigned; reading it earlier throws
     * UninitializedPropertyAccessException, which assertInTrackEntry avoids by testing
     * isInitialized.
     */
    lateinit var currentTrack: TrackInfo
    @JvmField var isWebm = false
    /**
     * Multiplier for timecodes; with the default 1000000, scaleTimecodeToUs(5) gives 5000.
     */
    @JvmField var timecodeScale = 1000000L
    @JvmField var durationUs = -9223372036854775807L
    @JvmField var segmentContentPosition = -1L
    @JvmField var segmentContentSize = -1L
    @JvmField var seekEntryId = -1
    @JvmField var seekEntryPosition = -1L
    @JvmField var seekForCuesEnabled = false
    @JvmField var seekForCues = false
    @JvmField var cuesContentPosition = -1L
    @JvmField var cuesStarted = false
    @JvmField var sentSeekMap = false
    @JvmField var cueTimeUs = -9223372036854775807L
    @JvmField var cueTrack = -1
    @JvmField var cueClusterPosition = -1L
    @JvmField var cueRelativePosition = -1L
    @JvmField var clusterTimecodeUs = -9223372036854775807L
    @JvmField var blockState = 0
    @JvmField var blockTrackNumber = -1
    @JvmField var blockTrackNumberLength = 0
    @JvmField var blockSampleCount = 0
    @JvmField var blockSampleSizes = IntArray(0)
    @JvmField var blockSampleIndex = 0
    @JvmField var blockTimeUs = 0L
    @JvmField var blockFlags = 0
    @JvmField var blockDurationUs = -9223372036854775807L
    @JvmField var blockHasReferenceBlock = false
    @JvmField var blockGroupDiscardPaddingNs = 0L
    @JvmField var blockAdditionalId = 0

    /** Reads on until [scratch] holds [n] bytes; the bytes already read stay. */
    fun readScratch(input: MediaInput, n: Int) {
        // Returns at once when the bytes held already reach n, so a repeated call reads nothing
        // more.
        if (scratch.limit >= n) return
        // Grows the array to at least double, keeping the bytes held; size 4 with n 6 becomes 8,
        // with n 20 becomes 20.
        if (scratch.data.size < n) scratch.data = scratch.data.copyOf(maxOf(scratch.data.size * 2, n))
        // Reads only the missing tail, from limit up to n; input that ends sooner throws
        // EOFException.
        input.readFully(scratch.data, scratch.limit, n - scratch.limit)
        scratch.limit = n
    }

    /**
     * Multiplies before dividing; with the default scale, timecode 7 gives 7 * 1000000 / 1000 =
     * 7000.
     */
    fun scaleTimecodeToUs(timecode: Long) = timecode * timecodeScale / 1000

    /** Writes the track's stripped header bytes and [size] bytes of [input]; returns the bytes written. */
    fun writeSampleData(input: MediaInput, track: TrackInfo, size: Int, isBlockGroup: Boolean): Int {
        // A track without stripped bytes gets an empty prefix, so the count is just size.
        val header = track.sampleStrippedBytes ?: ByteArray(0)
        val bytes = ByteArray(size)
        input.readFully(bytes, 0, size)
        // The track's output must already be set; prefix and data go out in one write.
        track.output!!.data.write(header + bytes)
        // Two stripped bytes and size 10 return 12.
        return header.size + size
    }

    fun commitSampleToOutput(track: TrackInfo, timeUs: Long, flags: Int, size: Int, offset: Int) {
        // Records one sample with the track's crypto data, null included; output must already be
        // set.
        track.output!!.sampleMetadata(timeUs, flags, size, offset, track.cryptoData)
    }

    fun assertInTrackEntry(id: Int) {
        // Tests only whether currentTrack has ever been assigned, and otherwise throws
        // ParserException naming the element id.
        if (!::currentTrack.isInitialized) throw ParserException.ofMessage(null, "Element $id must be in a TrackEntry")
    }

    fun assertInCues(id: Int) {
        // Throws ParserException naming the element id unless cuesStarted is true.
        if (!cuesStarted) throw ParserException.ofMessage(null, "Element $id must be in a Cues")
    }
}
