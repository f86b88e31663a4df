/*
 * Receives each event of a stream through success.
 */
package channels

interface EventReceiver {
    fun success(event: Any?)
}
