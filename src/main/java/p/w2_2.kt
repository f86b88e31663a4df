package p

// A camera graph; o() closes it.
class w2_2(private val session: AutoCloseable) {
    fun o() = session.close()
}
