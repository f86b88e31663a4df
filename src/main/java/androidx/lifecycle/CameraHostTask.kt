package androidx.lifecycle

import state.CameraHost

class CameraHostTask(private val kind: Int, private val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Unbinds all use cases of the host.
            29 -> (target as CameraHost).useCases.clear()
        }
    }
}
