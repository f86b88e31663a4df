package formats

import java.io.IOException

/** The parsing exception. */
class Constants(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        fun ofCause(message: String?, cause: Throwable?) = Constants(message, cause)

        fun ofMessage(cause: Throwable?, message: String?) = Constants(message, cause)
    }
}
