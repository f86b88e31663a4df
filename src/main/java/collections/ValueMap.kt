package collections

/** Insertion-ordered map of header names to their values. */
class ValueMap : LinkedHashMap<String, ValueList>() {
    companion object {
        fun create() = ValueMap()
    }
}
