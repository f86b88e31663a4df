/*
 * Holds a lifecycle's listeners, lock, main-looper handler, init-state code and resource;
 * shutdownFuture starts as the completed EMPTY, and release skips a null resource.
 */
package session

import android.os.Handler
import android.os.Looper
import concurrent.FutureResult
import futures.CompletedFutures

class CameraLifecycle {
    @JvmField val listenerRegistry = ListenerRegistry()
    @JvmField val lock = Any()
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * Code 1 is uninitialized in CameraStateCode.
     */
    @JvmField var initState = 1
    @JvmField var resource: AutoCloseable? = null
    @JvmField var shutdownFuture: FutureResult = CompletedFutures.EMPTY

    companion object {
        fun release(resource: AutoCloseable?) = resource?.close()
    }
}
