package f0

import kotlinx.coroutines.Job

// A shared resource r: under lock p_3, n its users, o whether its shutdown is claimed, s the pending release.
class v1_2(@JvmField val r: e1.a_2) {
    @JvmField val p_3 = Any()
    @JvmField var n = 0
    @JvmField var o = false
    @JvmField var s: Job? = null
}
