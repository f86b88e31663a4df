package p

import kotlinx.coroutines.Deferred

// A use case; o is awaited on its shutdown.
class e2_2(@JvmField val o: Deferred<Any?>)
