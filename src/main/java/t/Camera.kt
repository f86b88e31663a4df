package t

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class Camera {
    @JvmField val state = MutableStateFlow<CameraState>(CameraStateUnopened)

    // Its state ends closed, with a closing state's cause.
    fun disconnect() = state.update { it as? CameraStateClosed ?: CameraStateClosed((it as? CameraStateClosing)?.cause) }
}
