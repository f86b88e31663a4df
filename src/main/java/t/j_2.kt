package t

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

// A camera; u its state.
class j_2 {
    @JvmField val u = MutableStateFlow<k1_2>(v1_2)

    // Disconnects it: its state ends closed, with a closing state's cause.
    fun a() = u.update { it as? l1_2 ?: l1_2((it as? m1_2)?.a) }
}
