package d2

import kotlinx.coroutines.Job

// A server serving in job.
class Server(@JvmField val job: Job)
