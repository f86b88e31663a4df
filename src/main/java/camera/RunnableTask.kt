/*
 * Runs task and then counts latch down, but only when kind is 6; any other kind does nothing.
 */
package camera

import java.util.concurrent.CountDownLatch

class RunnableTask(private val kind: Int, private val task: Runnable, private val latch: CountDownLatch) : Runnable {
    override fun run() {
        when (kind) {
            6 -> {
                task.run()
                latch.countDown()
            }
        }
    }
}
