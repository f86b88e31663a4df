package e1

// g() releases the resource.
class a_2(private val resource: AutoCloseable) {
    fun g() = resource.close()
}
