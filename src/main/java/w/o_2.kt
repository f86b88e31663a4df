package w

// A part of n_2; h() closes it.
class o_2(private val resource: AutoCloseable) {
    fun h() = resource.close()
}
