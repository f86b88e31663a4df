package p

import java.util.concurrent.Executor

object x_2 {
    // Runs each task in the calling thread.
    fun e() = Executor { it.run() }
}
