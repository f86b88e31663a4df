package p

import android.hardware.camera2.params.SessionConfiguration
import android.view.Surface
import kotlinx.coroutines.CompletableDeferred

// Its fields are guarded by lock.
class UseCaseSurfaceManager(@JvmField val graph: CameraGraph) {
    @JvmField val lock = Any()
    @JvmField var pendingSetup: CompletableDeferred<Any?>? = null
    @JvmField var sessionConfig: SessionConfiguration? = null
    @JvmField var stopFuture: CompletableDeferred<Any?>? = null
    @JvmField val surfaces = ArrayList<Surface>()

    // Releases the surfaces, then completes the stop future.
    fun releaseSurfaces() {
        surfaces.forEach { it.release() }
        surfaces.clear()
        stopFuture?.complete(null)
    }
}
