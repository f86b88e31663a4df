/*
 * For kind 2, disconnects the camera of the target CameraHandle; other kinds do nothing.
 */
package k

import t.CameraHandle

class CameraRunnable(private val kind: Int, private val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (target as CameraHandle).camera.disconnect()
        }
    }
}
