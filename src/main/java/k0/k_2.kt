package k0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

// The results of fs in order, collected on x; unless all must succeed, a failed one gives null.
// Cancelling it cancels fs.
class k_2(private val fs: List<CompletableFuture<*>>, all: Boolean, x: Executor) : CompletableFuture<List<Any?>>() {
    init {
        val r = arrayOfNulls<Any>(fs.size)
        val left = AtomicInteger(fs.size)
        if (fs.isEmpty()) complete(emptyList())
        fs.forEachIndexed { n, f ->
            f.whenCompleteAsync({ v, e ->
                if (e != null && all) {
                    completeExceptionally(e)
                } else {
                    r[n] = v
                    if (left.decrementAndGet() == 0) complete(r.asList())
                }
            }, x)
        }
    }

    override fun cancel(mayInterruptIfRunning: Boolean) =
        super.cancel(mayInterruptIfRunning).also { if (it) fs.forEach { f -> f.cancel(mayInterruptIfRunning) } }
}
