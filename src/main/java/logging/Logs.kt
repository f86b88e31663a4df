/*
 * checkState throws IllegalStateException carrying message whenever ok is false.
 */
package logging

object Logs {
    fun checkState(message: String, ok: Boolean) {
        check(ok) { message }
    }
}
