package r7

import kotlinx.coroutines.Deferred

// The result of a started block.
class f0_2(d: Deferred<Any?>) : e0_2(d)
