/*
 * Holds CLOSED, a unique marker object told apart by identity.
 */
package v7

object StateMarkers {
    @JvmField val CLOSED = Any()
}
