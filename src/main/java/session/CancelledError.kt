/*
 * A CancellationException with no message or cause.
 */
package session

import java.util.concurrent.CancellationException

class CancelledError : CancellationException()
