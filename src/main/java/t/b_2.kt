package t

import java.util.concurrent.Semaphore

// A camera a; d is released once it is closed.
class b_2(@JvmField val a: j_2, @JvmField val d: Semaphore)
