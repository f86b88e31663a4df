/*
 * Closing the graph closes the session it wraps.
 */
package p

class CameraGraph(private val session: AutoCloseable) {
    fun close() = session.close()
}
