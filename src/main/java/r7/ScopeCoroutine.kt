package r7

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

// Passes a started block's result on to continuation, on its dispatcher.
class ScopeCoroutine<T>(override val context: CoroutineContext, private val continuation: Continuation<T>) : Continuation<T> {
    override fun resumeWith(result: Result<T>) = continuation.intercepted().resumeWith(result)
}
