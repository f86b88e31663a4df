package camera

class QuirkProvider(private val quirks: List<Any>) {
    /** The first quirk of [type], or null. */
    fun <T> get(type: Class<T>): T? = quirks.firstOrNull(type::isInstance)?.let(type::cast)
}
