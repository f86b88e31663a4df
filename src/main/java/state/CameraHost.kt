/*
 * Holds a camera host's state: a lock, lifecycle, instance, shutdown future, camera map and set,
 * and use-case list, plus the camera and context that configure sets together.
 */
package state

import android.content.Context
import concurrent.FutureResult
import session.CameraLifecycle

class CameraHost {
    @JvmField val lock = Any()
    @JvmField var lifecycle: CameraLifecycle? = null
    @JvmField var instance: Any? = null
    @JvmField var shutdownFuture: FutureResult? = null
    @JvmField val cameraMap = HashMap<Any?, Any?>()
    @JvmField val cameraSet = HashSet<Any?>()
    @JvmField val useCases = ArrayList<Any?>()
    @JvmField var camera: Any? = null
    @JvmField var context: Context? = null

    fun configure(camera: Any?, context: Context?) {
        this.camera = camera
        this.context = context
    }
}
