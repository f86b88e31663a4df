package p

import android.hardware.camera2.params.SessionConfiguration
import android.view.Surface
import kotlinx.coroutines.CompletableDeferred

// A use-case surface manager; fields under lock e: f the pending surface setup, h the session config,
// i the stop future, d the surfaces in use.
class s3_2(@JvmField val c: w2_2) {
    @JvmField val e = Any()
    @JvmField var f: CompletableDeferred<Any?>? = null
    @JvmField var h: SessionConfiguration? = null
    @JvmField var i: CompletableDeferred<Any?>? = null
    @JvmField val d = ArrayList<Surface>()

    // Releases the surfaces, then completes the stop future.
    fun e() {
        d.forEach { it.release() }
        d.clear()
        i?.complete(null)
    }
}
