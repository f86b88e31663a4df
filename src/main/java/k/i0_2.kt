package k

import d2.f_2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.cancelAndJoin
import t.z_2

// A shutdown block: kind 4 disconnects a backend's cameras, kind 11 stops a server. completion keeps
// the compiled lambda's constructor shape.
class i0_2(private val target: Any?, completion: Continuation<*>?, private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(p: Any?): Any? = when (kind) {
        4 -> (target as z_2).c.forEach { it.a() }
        11 -> (target as f_2).a.cancelAndJoin()
        else -> throw IllegalArgumentException("kind $kind")
    }
}
