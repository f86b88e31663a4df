package p

// A use case; o is awaited on its shutdown.
class e2_2(@JvmField val o: r7.e0_2)
