package r7

import kotlinx.coroutines.Deferred

// A result to await.
open class e0_2(@JvmField val d: Deferred<Any?>) {
    suspend fun y(): Any? = d.await()
}
