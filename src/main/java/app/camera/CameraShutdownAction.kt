package app.camera

import android.util.Log
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import f0.c1_2
import f0.v1_2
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

    suspend fun case0(asyncResult: Deferred<Any?>): Any? {
        return asyncResult.await()
    }

    suspend fun case1(useCase: p.e2_2): Any? {
        return useCase.o.await()
    }

    suspend fun case2(controller: p.t2_2) {
        if (Log.isLoggable("CXCP", Log.DEBUG)) {
            Log.d("CXCP", "Closing $controller")
        }
        val nextEventsDispatcher = controller.a
        if (nextEventsDispatcher.e.a()) {
            val executor = nextEventsDispatcher.a()
            when {
                executor is AutoCloseable -> executor.close()
                executor is ExecutorService -> {
                    // The common pool cannot be shut down, so waiting for it to terminate would
                    // never end.
                    if (executor !== ForkJoinPool.commonPool()) {
                        // Shuts the executor down and waits until it has terminated
                        var terminated = executor.isTerminated
                        if (!terminated) {
                            executor.shutdown()
                            var atLeastOnce = false
                            while (!terminated) {
                                try {
                                    // A false result only means the day elapsed, so the loop keeps
                                    // waiting until termination is confirmed.
                                    terminated = executor.awaitTermination(1, TimeUnit.DAYS)
                                } catch (e: InterruptedException) {
                                    // Only the first interrupt escalates to shutdownNow; later
                                    // interrupts are swallowed and the wait goes on.
                                    if (!atLeastOnce) {
                                        executor.shutdownNow()
                                        atLeastOnce = true
                                    }
                                }
                            }
                            // Catching InterruptedException cleared the thread's interrupt flag,
                            // so it is restored once the executor has terminated.
                            if (atLeastOnce) {
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                }
                else -> {
                    d2.e_2.f()
                    return
                }
            }
        }
        val surfaceManager = controller.i.value
        // Under this lock, a second caller gets the future already in progress instead of starting
        // another stop.
        val closeFuture = synchronized(surfaceManager.e) {
            val stoppingFuture = surfaceManager.i
            if (stoppingFuture != null) {
                if (Log.isLoggable("CXCP", Log.WARN)) {
                    Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
                }
                stoppingFuture
            } else {
                surfaceManager.f?.cancel(null)
                surfaceManager.c.o()
                surfaceManager.h = null
                val future = CompletableDeferred<Any?>()
                // The future is published before e() runs, so any concurrent call sees a stop in
                // progress.
                surfaceManager.i = future
                surfaceManager.e()
                future
            }
        }
        // Waiting happens outside the lock, so other threads can still read the stopping future.
        closeFuture.await()
    }

    suspend fun case3(useCases: List<c1_2>): Any? {
        return ArrayList(useCases.map { it.c().copy() }).let {
            k0.k_2(ArrayList(it), false, CameraXExecutors.directExecutor()).await()
        }
    }

    suspend fun case4(host: t.b_2) {
        val value = host.a.u
        value.first(t.a_2(2, null, 0))
        host.d.release()
    }

    suspend fun case5(cameraHost: t.o0_2) {
        val cameraValueEventsDispatcher = cameraHost.v
        cameraValueEventsDispatcher.o(k.h0_2(2, cameraHost))
    }

    suspend fun case6(device: t.u1_2) {
        device.h.await()
        delay(2_000L)
    }

    suspend fun case7(host: t.j_2): Any? {
        val value = host.u
        val state = value.first(t.a_2(2, null, 2))
        return when (state) {
            is t.n1_2 -> t.n2_2(host, null, 2)
            is t.m1_2 -> {
                host.a()
                t.n2_2(null, state.a, 1)
            }
            is t.l1_2 -> {
                host.a()
                t.n2_2(null, state.i, 1)
            }
            is t.v1_2 -> {
                host.a()
                error("Unexpected CameraState: $state")
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    suspend fun case8(state: MutableStateFlow<Any?>) {
        state.value = v7.o_2.m
    }

    suspend fun case9(consumerList: d4.h_2) {
        d4.h_2.b(consumerList)
    }

    suspend fun case10(server: d2.f_2) {
        val block = k.i0_2(server, null, 11)
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val coroutine = r7.u1_2(continuation.context, continuation)
            a.a_2.C(coroutine, true, coroutine, block)
        }
    }

    suspend fun case11(factory: suspend () -> Any?): Any? {
        return factory()
    }

    suspend fun case12(task: Deferred<Any?>): Any? {
        return task.await()
    }

    suspend fun case13(task: v1_2) {
        delay(1_000L)
        val lock = task.p_3
        synchronized(lock) {
            val alreadyShuttingDown = task.o
            // The shutdown claim is made under the lock, so at most one caller sets o, and only
            // while n is 0.
            if (alreadyShuttingDown || task.n != 0) {
                return
            }
            task.s = null
            task.o = true
        }
        task.r.g()
    }

    suspend fun case14(serverJsonCaller: w.n_2) {
        serverJsonCaller.a?.h()
        serverJsonCaller.b?.h()
    }

    suspend fun case15(backends: x.a_2) {
        Log.d("CXCP", "CameraBackends#shutdown")
        val backendsToList = backends.c.map {
            val backend = it.value
            Log.d("CXCP", "Camera2Backend#shutdownAsync")
            backend.b.e.cancel()
            backend.a.a.async(block = k.i0_2(backend, null, 4))
        }
        backendsToList.awaitAll()
    }
}
