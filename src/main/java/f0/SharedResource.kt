package f0

import e1.Resource
import kotlinx.coroutines.Job

// A shared resource: under lock, users counts its users, shuttingDown whether its shutdown is claimed,
// pendingRelease the release to come.
class SharedResource(@JvmField val resource: Resource) {
    @JvmField val lock = Any()
    @JvmField var users = 0
    @JvmField var shuttingDown = false
    @JvmField var pendingRelease: Job? = null
}
