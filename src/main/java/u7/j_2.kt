package u7

import kotlinx.coroutines.flow.MutableStateFlow

// A state holder; o(value) sets its state.
class j_2(value: Any?) {
    @JvmField val a = MutableStateFlow(value)

    fun o(value: Any?) {
        a.value = value
    }
}
