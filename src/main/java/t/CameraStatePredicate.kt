package t

// A camera-state predicate: kind 0 closed, kind 2 left unopened.
class CameraStatePredicate(private val kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?) = when (kind) {
        0 -> state is CameraStateClosed
        2 -> state !is CameraStateUnopened
        else -> throw IllegalArgumentException("kind $kind")
    }
}
