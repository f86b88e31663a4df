package p

// Whether the executor is owned: a().
class v2_2(private val owned: Boolean) {
    fun a() = owned
}
