package t

class m1_2(@JvmField val a: Throwable?) : k1_2
