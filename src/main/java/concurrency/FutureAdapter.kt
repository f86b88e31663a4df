/*
 * Makes a fresh ResultSubscriber, hands it to resolver, and returns that subscriber as the future.
 */
package concurrency

import concurrent.FutureResult
import subscribers.ResultSubscriber
import tasks.ResolverTask

object FutureAdapter {
    fun getFuture(resolver: ResolverTask): FutureResult = ResultSubscriber().also { resolver.attach(it) }
}
