package k0

import java.util.concurrent.CompletableFuture

object g_2 {
    // A copy of f whose cancelling does not reach f.
    fun <T> e(f: CompletableFuture<T>): CompletableFuture<T> = f.copy()
}
