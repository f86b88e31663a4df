/*
 * fail always throws an IllegalStateException with no message.
 */
package util

object Checks {
    fun fail() {
        throw IllegalStateException()
    }
}
