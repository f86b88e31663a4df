/*
 * Holds two parts, either of which may be null.
 */
package w

class ServerJsonCaller(@JvmField val first: Part?, @JvmField val second: Part?)
