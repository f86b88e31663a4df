package a

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object Undispatched {
    // Runs block with receiver in this thread until it first suspends, completing into completion;
    // undispatched is implied.
    fun <R, T> startUndispatchedOrReturn(completion: Continuation<T>, undispatched: Boolean, receiver: R, block: suspend R.() -> T): Any? =
        block.startCoroutineUninterceptedOrReturn(receiver, completion)
}
