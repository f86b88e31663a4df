package r7

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

object b0_2 {
    suspend fun g(ms: Long) = delay(ms)

    fun e(x: CoroutineScope) = x.cancel()

    // d is the defaults mask of the call: a null context is the default one.
    fun c(s: CoroutineScope, x: CoroutineContext?, b: suspend CoroutineScope.() -> Any?, d: Int) =
        f0_2(s.async(x ?: EmptyCoroutineContext, block = b))

    suspend fun q(l: List<f0_2>) = l.map { it.d }.awaitAll()
}
