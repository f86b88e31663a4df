/*
 * Keeps listener entries in a mutable list, in insertion order.
 */
package session

import camera.ListenerEntry

class ListenerRegistry {
    @JvmField val entries = ArrayList<ListenerEntry>()
}
