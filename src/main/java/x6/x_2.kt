package x6

import android.util.Log
import java.util.concurrent.CompletionStage
import kotlinx.coroutines.future.await

object x_2 {
    fun v(tag: String) = Log.isLoggable(tag, Log.DEBUG)

    fun A() = Log.isLoggable("CXCP", Log.WARN)

    suspend fun <T> a(f: CompletionStage<T>): T = f.await()
}
