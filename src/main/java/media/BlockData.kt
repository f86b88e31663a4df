/*
 * Carries a crypto mode, encrypted and clear block counts, and key bytes.
 */
package media

class BlockData(
    @JvmField val cryptoMode: Int,
    @JvmField val encryptedBlocks: Int,
    @JvmField val clearBlocks: Int,
    @JvmField val key: ByteArray,
)
