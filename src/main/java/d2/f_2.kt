package d2

import kotlinx.coroutines.Job

// A server serving in job a.
class f_2(@JvmField val a: Job)
