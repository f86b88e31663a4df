package t

import r7.q_2

// A camera device; h is completed once it is closed.
class u1_2 {
    @JvmField val h = q_2()
}
