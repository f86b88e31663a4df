package t

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// cameraScope runs camera work; execute(task) runs task in globalScope.
class CameraThreads(@JvmField val globalScope: CoroutineScope, @JvmField val cameraScope: CoroutineScope) {
    fun execute(task: Runnable) {
        globalScope.launch { task.run() }
    }
}
