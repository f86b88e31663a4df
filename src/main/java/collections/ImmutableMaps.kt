package collections

object ImmutableMaps {
    @JvmField val EMPTY: Map<Any?, Any?> = emptyMap()
}
