package p

import java.util.concurrent.Executor

// ownership tells whether its owner shuts the executor down.
class EventsDispatcher(private val executor: Executor, @JvmField val ownership: ExecutorOwnership) {
    fun executor() = executor
}
