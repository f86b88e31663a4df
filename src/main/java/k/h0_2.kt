package k

import t.o0_2

class h0_2(private val kind: Int, private val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (target as o0_2).a.a()
        }
    }
}
