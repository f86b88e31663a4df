/*
 * Translates color codes into MediaFormat transfer and standard constants by fixed tables, several
 * codes sharing one constant; any unlisted code gives -1, so toColorSpace(2) is -1.
 */
package formats

import android.media.MediaFormat

/** Maps ISO/IEC 23091-2 codes to MediaFormat constants, -1 when there is none. */
object ColorMapper {
    fun toColorTransfer(code: Int) = when (code) {
        1, 6, 7 -> MediaFormat.COLOR_TRANSFER_SDR_VIDEO
        16 -> MediaFormat.COLOR_TRANSFER_ST2084
        18 -> MediaFormat.COLOR_TRANSFER_HLG
        else -> -1
    }

    fun toColorSpace(code: Int) = when (code) {
        1 -> MediaFormat.COLOR_STANDARD_BT709
        4, 5, 6, 7 -> MediaFormat.COLOR_STANDARD_BT601_PAL
        9 -> MediaFormat.COLOR_STANDARD_BT2020
        else -> -1
    }
}
