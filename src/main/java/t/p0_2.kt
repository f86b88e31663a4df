package t

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Threads of camera parts: a the global scope, e the scope of camera work; o(task) runs task in a.
class p0_2(@JvmField val a: CoroutineScope, @JvmField val e: CoroutineScope) {
    fun o(task: Runnable) {
        a.launch { task.run() }
    }
}
