/*
 * Pairs a resource, closed by release, with a result subscriber.
 */
package session

import subscribers.ResultSubscriber

class CameraSession(private val resource: AutoCloseable, @JvmField val completer: ResultSubscriber) {
    fun release() = resource.close()
}
