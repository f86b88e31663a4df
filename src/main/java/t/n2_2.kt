package t

// An open outcome: the camera a and code 2 opened, or the error b and code 1 failed.
class n2_2(@JvmField val a: j_2?, @JvmField val b: Throwable?, @JvmField val c: Int)
