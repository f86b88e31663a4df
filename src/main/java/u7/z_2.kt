package u7

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

object z_2 {
    suspend fun <T> f(flow: Flow<T>, p: suspend (T) -> Boolean): T = flow.first(p)
}
