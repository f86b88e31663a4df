/*
 * Releasing closes the wrapped AutoCloseable and passes on anything close throws.
 */
package e1

class Resource(private val resource: AutoCloseable) {
    fun release() = resource.close()
}
