package n6

object w0_2 {
    fun b(value: Any?, prefix: String): Nothing = throw IllegalStateException(prefix + value)
}
