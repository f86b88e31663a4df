package t

class l1_2(@JvmField val i: Throwable?) : k1_2
