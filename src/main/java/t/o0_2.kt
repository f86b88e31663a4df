package t

// A camera a with its threads v.
class o0_2(@JvmField val a: j_2, @JvmField val v: p0_2)
