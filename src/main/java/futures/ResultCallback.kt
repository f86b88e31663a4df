/*
 * Receives an operation's outcome: a result on success, a throwable on error.
 */
package futures

interface ResultCallback {
    fun onSuccess(result: Any?)

    fun onError(throwable: Throwable)
}
