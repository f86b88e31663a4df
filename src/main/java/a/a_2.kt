package a

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object a_2 {
    // Runs b with r in this thread until it first suspends, completing into c; u (undispatched) is implied.
    fun <R, T> C(c: Continuation<T>, u: Boolean, r: R, b: suspend R.() -> T): Any? =
        b.startCoroutineUninterceptedOrReturn(r, c)
}
