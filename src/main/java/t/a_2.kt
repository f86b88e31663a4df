package t

import kotlin.coroutines.Continuation

// A camera-state predicate: kind 0 closed, kind 2 left unopened. arity and completion keep the
// compiled lambda's constructor shape.
class a_2(arity: Int, completion: Continuation<*>?, private val kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(p: Any?) = when (kind) {
        0 -> p is l1_2
        2 -> p !is v1_2
        else -> throw IllegalArgumentException("kind $kind")
    }
}
