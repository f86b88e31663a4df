package r7

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CancellationException

// A result completed by its producer: b(value), or cancelled with a(cause).
class q_2(private val c: CompletableDeferred<Any?> = CompletableDeferred()) : e0_2(c) {
    fun b(v: Any?) = c.complete(v)
    fun a(cause: CancellationException?) = c.cancel(cause)
}
