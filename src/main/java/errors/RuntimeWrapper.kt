/*
 * Wraps any throwable as the cause of an unchecked exception.
 */
package errors

class RuntimeWrapper(cause: Throwable) : RuntimeException(cause)
