/*
 * Holds closed, a deferred that callers can complete and await.
 */
package t

import kotlinx.coroutines.CompletableDeferred

class CameraDevice {
    @JvmField val closed = CompletableDeferred<Any?>()
}
