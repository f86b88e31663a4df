/*
 * Throws NullPointerException naming the entry for a null key, checked before the value, and
 * IllegalArgumentException for a negative count.
 */
package collections

object EntryChecks {
    fun checkEntry(key: Any?, value: Any?) {
        if (key == null) throw NullPointerException("null key in entry: null=$value")
        if (value == null) throw NullPointerException("null value in entry: $key=null")
    }

    fun checkNonNegative(name: String, value: Int) {
        require(value >= 0) { "$name cannot be negative but was: $value" }
    }
}
