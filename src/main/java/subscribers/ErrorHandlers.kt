/*
 * Completes subscriber with value, or completes it exceptionally with e.
 */
package subscribers

object ErrorHandlers {
    fun complete(value: Any?, subscriber: ResultSubscriber) {
        subscriber.set(value)
    }

    fun fail(e: Throwable, subscriber: ResultSubscriber) {
        subscriber.completeExceptionally(e)
    }
}
