package p

import android.hardware.camera2.params.SessionConfiguration
import android.view.Surface
import r7.q_2

// A use-case surface manager; fields under lock e: f the pending surface setup, h the session config,
// i the stop future, d the surfaces in use.
class s3_2(@JvmField val c: w2_2) {
    @JvmField val e = Any()
    @JvmField var f: q_2? = null
    @JvmField var h: SessionConfiguration? = null
    @JvmField var i: q_2? = null
    @JvmField val d = ArrayList<Surface>()

    // Releases the surfaces, then completes the stop future.
    fun e() {
        d.forEach { it.release() }
        d.clear()
        i?.b(null)
    }
}
