package d2

object e_2 {
    fun f(): Nothing = throw IllegalArgumentException("The executor can't be closed")
}
