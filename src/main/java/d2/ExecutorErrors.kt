/*
 * Throws IllegalArgumentException saying the executor can't be closed, so it never returns.
 */
package d2

object ExecutorErrors {
    fun notClosable(): Nothing = throw IllegalArgumentException("The executor can't be closed")
}
