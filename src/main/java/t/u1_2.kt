package t

import kotlinx.coroutines.CompletableDeferred

// A camera device; h is completed once it is closed.
class u1_2 {
    @JvmField val h = CompletableDeferred<Any?>()
}
