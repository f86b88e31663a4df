package k0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

// The results of futures in order, collected on executor; unless all must succeed, a failed one gives
// null. Cancelling it cancels futures.
class ListFuture(private val futures: List<CompletableFuture<*>>, allMustSucceed: Boolean, executor: Executor) : CompletableFuture<List<Any?>>() {
    init {
        val results = arrayOfNulls<Any>(futures.size)
        val left = AtomicInteger(futures.size)
        if (futures.isEmpty()) complete(emptyList())
        futures.forEachIndexed { index, future ->
            future.whenCompleteAsync({ value, e ->
                if (e != null && allMustSucceed) {
                    completeExceptionally(e)
                } else {
                    results[index] = value
                    if (left.decrementAndGet() == 0) complete(results.asList())
                }
            }, executor)
        }
    }

    override fun cancel(mayInterruptIfRunning: Boolean) =
        super.cancel(mayInterruptIfRunning).also { if (it) futures.forEach { future -> future.cancel(mayInterruptIfRunning) } }
}
