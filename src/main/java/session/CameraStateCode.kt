package session

/** Init-state codes: 1 uninitialized, 2 initializing, 3 initializing error, 4 initialized, 5 shut down. */
object CameraStateCode {
    private val ORDER = intArrayOf(1, 2, 3, 4, 5)

    fun indexOf(code: Int) = ORDER.indexOf(code)
}
