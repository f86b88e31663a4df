package p

import java.util.concurrent.Executor

// An events dispatcher: a() its executor, e whether its owner shuts that executor down.
class u2_2(private val x: Executor, @JvmField val e: v2_2) {
    fun a() = x
}
