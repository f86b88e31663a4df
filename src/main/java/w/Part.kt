/*
 * Closing a part closes the resource it wraps.
 */
package w

class Part(private val resource: AutoCloseable) {
    fun close() = resource.close()
}
