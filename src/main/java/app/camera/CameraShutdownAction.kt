/*
 * Gathers separate suspending close and shutdown steps for camera resources, each caseN method
 * taking the object it acts on. The methods keep no state of their own; any coordination lives in
 * the objects passed in, such as the surface manager's lock or the resource's user count. Several
 * steps first wait on a signal (a deferred, a state flow or a timer) and then close or release
 * something. case2 is the longest path: it ends an owned executor, then starts the surface
 * manager's stop, and any later caller awaits the same stop future.
 */
package app.camera

import android.util.Log
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import f0.BoundUseCase
import f0.SharedResource
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.future.await

object CameraShutdownAction {

    /**
     * Suspends until the deferred completes and returns its value; a failed deferred rethrows its
     * exception here.
     */
    suspend fun case0(asyncResult: Deferred<Any?>): Any? {
        return asyncResult.await()
    }

    suspend fun case1(useCase: p.UseCase): Any? {
        return useCase.closing.await()
    }

    suspend fun case2(controller: p.UseCaseController) {
        if (Log.isLoggable("CXCP", Log.DEBUG)) {
            Log.d("CXCP", "Closing $controller")
        }
        val nextEventsDispatcher = controller.eventsDispatcher
        // Only an executor the dispatcher owns is shut down; otherwise this step is skipped and
        // the surface manager is still stopped.
        if (nextEventsDispatcher.ownership.isOwned()) {
            val executor = nextEventsDispatcher.executor()
            when {
                // AutoCloseable is checked first, so an executor that is both kinds is ended
                // through close() rather than the loop below.
                executor is AutoCloseable -> executor.close()
                executor is ExecutorService -> {
                    // The common pool is shared process-wide and is skipped instead of being shut
                    // down.
                    if (executor !== ForkJoinPool.commonPool()) {
                        // Shuts the executor down and waits until it has terminated
                        var terminated = executor.isTerminated
                        if (!terminated) {
                            executor.shutdown()
                            var atLeastOnce = false
                            while (!terminated) {
                                try {
                                    // awaitTermination returns false on timeout, so the loop keeps
                                    // waiting until termination is confirmed.
                                    terminated = executor.awaitTermination(1, TimeUnit.DAYS)
                                } catch (e: InterruptedException) {
                                    // The first interrupt forces shutdownNow but waiting
                                    // continues; later interrupts are swallowed.
                                    if (!atLeastOnce) {
                                        executor.shutdownNow()
                                        atLeastOnce = true
                                    }
                                }
                            }
                            if (atLeastOnce) {
                                // Restores the interrupt flag after the wait so callers can still
                                // see the thread was interrupted.
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                }
                else -> {
                    // An owned executor of neither kind ends the method here, so the surface
                    // manager is not stopped.
                    d2.ExecutorErrors.notClosable()
                    return
                }
            }
        }
        val surfaceManager = controller.surfaceManager.value
        // stopFuture is read and set under one lock, so of two concurrent callers the first
        // creates the future and the second logs a warning and reuses it.
        val closeFuture = synchronized(surfaceManager.lock) {
            val stoppingFuture = surfaceManager.stopFuture
            if (stoppingFuture != null) {
                if (Log.isLoggable("CXCP", Log.WARN)) {
                    Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
                }
                stoppingFuture
            } else {
                surfaceManager.pendingSetup?.cancel(null)
                surfaceManager.graph.close()
                surfaceManager.sessionConfig = null
                val future = CompletableDeferred<Any?>()
                // The future is published before releaseSurfaces() runs, so any concurrent call sees a stop in
                // progress.
                surfaceManager.stopFuture = future
                surfaceManager.releaseSurfaces()
                future
            }
        }
        // The await sits outside the synchronized block because a coroutine must not suspend while
        // holding a monitor.
        closeFuture.await()
    }

    suspend fun case3(useCases: List<BoundUseCase>): Any? {
        return ArrayList(useCases.map { it.release().copy() }).let {
            // Each bound use case is released and its result copied; the method suspends until the
            // list future over them completes.
            k0.ListFuture(ArrayList(it), false, CameraXExecutors.directExecutor()).await()
        }
    }

    suspend fun case4(host: t.ClosingCamera) {
        val value = host.camera.state
        // Suspends until the camera state matches the predicate; if the flow ends first, first()
        // throws and closeSignal is never released.
        value.first(t.CameraStatePredicate(0))
        host.closeSignal.release()
    }

    suspend fun case5(cameraHost: t.CameraHandle) {
        val cameraValueEventsDispatcher = cameraHost.threads
        // Only schedules the runnable; it returns without waiting for it to run.
        cameraValueEventsDispatcher.execute(k.CameraRunnable(2, cameraHost))
    }

    suspend fun case6(device: t.CameraDevice) {
        device.closed.await()
        // After the device reports closed, the caller is held two more seconds.
        delay(2_000L)
    }

    suspend fun case7(host: t.Camera): Any? {
        val value = host.state
        val state = value.first(t.CameraStatePredicate(2))
        // Open returns a result holding the camera; Closing and Closed disconnect and return the
        // state's cause; Unopened disconnects and throws IllegalStateException.
        return when (state) {
            is t.CameraStateOpen -> t.OpenResult(host, null, 2)
            is t.CameraStateClosing -> {
                host.disconnect()
                t.OpenResult(null, state.cause, 1)
            }
            is t.CameraStateClosed -> {
                host.disconnect()
                t.OpenResult(null, state.cause, 1)
            }
            is t.CameraStateUnopened -> {
                host.disconnect()
                error("Unexpected CameraState: $state")
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    suspend fun case8(state: MutableStateFlow<Any?>) {
        state.value = v7.StateMarkers.CLOSED
    }

    suspend fun case9(consumerList: d4.ConsumerList) {
        d4.ConsumerList.closeAll(consumerList)
    }

    suspend fun case10(server: d2.Server) {
        val block = k.ShutdownBlock(server, 11)
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val coroutine = r7.ScopeCoroutine(continuation.context, continuation)
            // Starts the block at once in the caller's thread, returning its value directly or
            // suspending until it finishes.
            a.Undispatched.startUndispatchedOrReturn(coroutine, true, coroutine, block)
        }
    }

    suspend fun case11(factory: suspend () -> Any?): Any? {
        return factory()
    }

    suspend fun case12(task: Deferred<Any?>): Any? {
        return task.await()
    }

    suspend fun case13(task: SharedResource) {
        // The delay comes before the check, so a user arriving during the wait keeps the resource
        // alive.
        delay(1_000L)
        val lock = task.lock
        synchronized(lock) {
            val alreadyShuttingDown = task.shuttingDown
            // The shutdown claim is made under the lock, so at most one caller sets shuttingDown,
            // and only while there are no users.
            if (alreadyShuttingDown || task.users != 0) {
                return
            }
            task.pendingRelease = null
            task.shuttingDown = true
        }
        // Release runs outside the lock and only after this caller made the claim.
        task.resource.release()
    }

    suspend fun case14(serverJsonCaller: w.ServerJsonCaller) {
        // Null members are skipped; if the first close throws, the second is not closed.
        serverJsonCaller.first?.close()
        serverJsonCaller.second?.close()
    }

    suspend fun case15(backends: x.CameraBackends) {
        Log.d("CXCP", "CameraBackends#shutdown")
        val backendsToList = backends.backends.map {
            val backend = it.value
            Log.d("CXCP", "Camera2Backend#shutdownAsync")
            // The camera scope is cancelled first, then the shutdown block starts on the global
            // scope, which that cancellation does not reach.
            backend.workThreads.cameraScope.cancel()
            backend.threads.globalScope.async(block = k.ShutdownBlock(backend, 4))
        }
        // Waits for every backend's shutdown and fails with the first exception if any fails.
        backendsToList.awaitAll()
    }
}
