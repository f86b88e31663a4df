/*
 * Wraps one listener, which may be null, for ListenerRegistry.
 */
package camera

class ListenerEntry(@JvmField val listener: Any?)
