/*
 * Lets a holder tell the implementer to shut down.
 */
package routing

interface ChannelCallback {
    fun shutdown()
}
