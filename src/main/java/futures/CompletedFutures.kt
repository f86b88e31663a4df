/*
 * Holds a single FutureResult already completed with null when the object loads.
 */
package futures

import concurrent.FutureResult

object CompletedFutures {
    @JvmField val EMPTY = FutureResult().apply { complete(null) }
}
