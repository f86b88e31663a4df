package v7

object o_2 {
    // The state marker for "closed".
    @JvmField val m = Any()
}
