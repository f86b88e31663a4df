package tasks

import subscribers.ResultSubscriber

class ResolverTask(private val kind: Int, target: Any?) {
    /** Hands [completer] to the task; returns a tag naming it. */
    fun attach(completer: ResultSubscriber): Any? = when (kind) {
        14 -> {
            completer.set(null)
            "lifecycle shutdown"
        }
        else -> null
    }
}
