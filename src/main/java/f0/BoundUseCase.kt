package f0

import java.util.concurrent.CompletableFuture

// A use case holding resource; release() releases it once and gives the future of its release (this use case).
class BoundUseCase(@JvmField val resource: AutoCloseable) {
    private val released = CompletableFuture<Any?>()

    fun release(): CompletableFuture<Any?> {
        synchronized(released) {
            if (!released.isDone) {
                try {
                    resource.close()
                    released.complete(this)
                } catch (e: Exception) {
                    released.completeExceptionally(e)
                }
            }
        }
        return released
    }
}
