package k

import d2.Server
import kotlinx.coroutines.cancelAndJoin
import t.Camera2Backend

// A shutdown block: kind 4 disconnects a backend's cameras, kind 11 stops a server.
class ShutdownBlock(private val target: Any?, private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(p: Any?): Any? = when (kind) {
        4 -> (target as Camera2Backend).cameras.forEach { it.disconnect() }
        11 -> (target as Server).job.cancelAndJoin()
        else -> throw IllegalArgumentException("kind $kind")
    }
}
