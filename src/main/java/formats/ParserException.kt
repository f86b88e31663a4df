/*
 * An IOException for parse failures, built directly or by two factories that take the message and
 * cause in opposite orders.
 */
package formats

import java.io.IOException

/** The parsing exception. */
class ParserException(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        fun ofCause(message: String?, cause: Throwable?) = ParserException(message, cause)

        fun ofMessage(cause: Throwable?, message: String?) = ParserException(message, cause)
    }
}
