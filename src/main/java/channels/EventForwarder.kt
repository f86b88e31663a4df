package channels

import java.util.ArrayDeque

/** Queues events until an [orchestrator] is there to take them. */
class EventForwarder : EventReceiver {
    @JvmField var orchestrator: EventReceiver? = null
    private val queue = ArrayDeque<Any?>()

    override fun success(event: Any?) {
        queue.add(event)
        drain()
    }

    fun drain() {
        while (queue.isNotEmpty()) (orchestrator ?: return).success(queue.poll())
    }
}
