package f0

import java.util.concurrent.CompletableFuture

// A use case holding resource a; c() releases it once and gives the future of its release (this use case).
class c1_2(@JvmField val a: AutoCloseable) {
    private val released = CompletableFuture<Any?>()

    fun c(): CompletableFuture<Any?> {
        synchronized(released) {
            if (!released.isDone) {
                try {
                    a.close()
                    released.complete(this)
                } catch (e: Exception) {
                    released.completeExceptionally(e)
                }
            }
        }
        return released
    }
}
