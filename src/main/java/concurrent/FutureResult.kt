/*
 * An open CompletableFuture of any value for subclasses to extend.
 */
package concurrent

import java.util.concurrent.CompletableFuture

open class FutureResult : CompletableFuture<Any?>()
