package t

// A Camera2 backend: its cameras c, its threads a, and b whose scope e runs its camera work.
class z_2(@JvmField val a: p0_2, @JvmField val b: p0_2, @JvmField val c: List<j_2>)
