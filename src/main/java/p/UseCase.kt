package p

import kotlinx.coroutines.Deferred

// A use case; closing is awaited on its shutdown.
class UseCase(@JvmField val closing: Deferred<Any?>)
