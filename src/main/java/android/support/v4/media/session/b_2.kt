package android.support.v4.media.session

import android.os.Looper

object b_2 {
    /** Whether this is the main thread. */
    fun r() = Looper.myLooper() == Looper.getMainLooper()
}
