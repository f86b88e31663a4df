package u6

object b_2 {
    fun m(): Nothing = throw NoWhenBranchMatchedException()
}
