package w

class n_2(@JvmField val a: o_2?, @JvmField val b: o_2?)
