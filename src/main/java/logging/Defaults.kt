/*
 * A class exposing one prebuilt instance through its DEFAULT field.
 */
package logging

class Defaults {
    companion object {
        @JvmField val DEFAULT = Defaults()
    }
}
