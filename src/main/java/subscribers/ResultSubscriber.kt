package subscribers

import concurrent.FutureResult

/** Completes the future it is. */
class ResultSubscriber : FutureResult() {
    fun set(value: Any?) = complete(value)
}
