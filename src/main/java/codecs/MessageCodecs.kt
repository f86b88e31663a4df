/*
 * A codec class with one prebuilt shared instance, INSTANCE.
 */
package codecs

class MessageCodecs {
    companion object {
        @JvmField val INSTANCE = MessageCodecs()
    }
}
