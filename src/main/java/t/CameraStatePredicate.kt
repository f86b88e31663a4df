package t

// A camera-state predicate: kind 0 closed, kind 2 left unopened.
class CameraStatePredicate(private val kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(p: Any?) = when (kind) {
        0 -> p is CameraStateClosed
        2 -> p !is CameraStateUnopened
        else -> throw IllegalArgumentException("kind $kind")
    }
}
