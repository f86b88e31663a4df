/*
 * Holds the properties of one track as plain mutable fields, which start at zero, false or null
 * until set. MatroskaState reads three of them when writing samples: the stripped bytes as a
 * prefix, the crypto data with each sample's metadata, and output as the destination.
 */
package matroska

import media.BlockData

/** A Matroska track entry. */
class TrackInfo {
    @JvmField var number = 0
    @JvmField var type = 0
    @JvmField var codecId: String? = null
    @JvmField var name: String? = null
    @JvmField var language: String? = null
    @JvmField var isWebm = false
    @JvmField var flagSet = false
    @JvmField var flagDefault = false
    @JvmField var flagForced = false
    @JvmField var hasContentEncryption = false
    /**
     * commitSampleToOutput passes it with every sample, null included.
     */
    @JvmField var cryptoData: BlockData? = null
    @JvmField var codecPrivate: ByteArray? = null
    /**
     * writeSampleData prefixes it to every sample's bytes; null adds nothing.
     */
    @JvmField var sampleStrippedBytes: ByteArray? = null
    @JvmField var dolbyVisionConfigBytes: ByteArray? = null
    @JvmField var blockAddIdType = 0
    @JvmField var maxBlockAdditionId = 0
    @JvmField var defaultSampleDurationNs = 0
    @JvmField var codecDelayNs = 0L
    @JvmField var seekPreRollNs = 0L
    @JvmField var channelCount = 0
    @JvmField var audioBitDepth = 0
    @JvmField var sampleRate = 0
    @JvmField var width = 0
    @JvmField var height = 0
    @JvmField var displayWidth = 0
    @JvmField var displayHeight = 0
    @JvmField var displayUnit = 0
    @JvmField var stereoMode = 0
    @JvmField var projectionType = 0
    @JvmField var projectionData: ByteArray? = null
    @JvmField var projectionPoseYaw = 0f
    @JvmField var projectionPosePitch = 0f
    @JvmField var projectionPoseRoll = 0f
    @JvmField var hasColorInfo = false
    @JvmField var bitsPerChannel = 0
    @JvmField var colorSpace = 0
    @JvmField var colorTransfer = 0
    @JvmField var colorRange = 0
    @JvmField var maxContentLuminance = 0
    @JvmField var maxFrameAverageLuminance = 0
    @JvmField var primaryRChromaticityX = 0f
    @JvmField var primaryRChromaticityY = 0f
    @JvmField var primaryGChromaticityX = 0f
    @JvmField var primaryGChromaticityY = 0f
    @JvmField var primaryBChromaticityX = 0f
    @JvmField var primaryBChromaticityY = 0f
    @JvmField var whitePointChromaticityX = 0f
    @JvmField var whitePointChromaticityY = 0f
    @JvmField var maxMasteringLuminance = 0f
    @JvmField var minMasteringLuminance = 0f
    /**
     * Must be set before samples are written or committed, since both dereference it with !!,
     * which throws NullPointerException when it is null.
     */
    @JvmField var output: TrackOutput? = null
}
