package r7

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

// Passes a started block's result on to c, on c's dispatcher.
class u1_2<T>(override val context: CoroutineContext, private val c: Continuation<T>) : Continuation<T> {
    override fun resumeWith(result: Result<T>) = c.intercepted().resumeWith(result)
}
