package x

// The camera backends by id.
class a_2(@JvmField val c: Map<String, t.z_2>)
