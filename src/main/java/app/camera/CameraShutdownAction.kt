package app.camera

import android.util.Log
import f0.c1_2
import f0.v1_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object CameraShutdownAction {

    suspend fun case0(asyncResult: r7.e0_2): Any? {
        return asyncResult.y()
    }

    suspend fun case1(useCase: p.e2_2): Any? {
        return useCase.o.y()
    }

    suspend fun case2(controller: p.t2_2) {
        if (x6.x_2.v("CXCP")) {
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
        val surfaceManager = controller.i.value as p.s3_2
        // Under this lock, a second caller gets the future already in progress instead of starting
        // another stop.
        val closeFuture = synchronized(surfaceManager.e) {
            val stoppingFuture = surfaceManager.i
            if (stoppingFuture != null) {
                if (x6.x_2.A()) {
                    Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
                }
                stoppingFuture
            } else {
                surfaceManager.f?.a(null)
                surfaceManager.c.o()
                surfaceManager.h = null
                val future = r7.q_2()
                // The future is published before e() runs, so any concurrent call sees a stop in
                // progress.
                surfaceManager.i = future
                surfaceManager.e()
                future
            }
        }
        // Waiting happens outside the lock, so other threads can still read the stopping future.
        closeFuture.y()
    }

    suspend fun case3(useCases: List<c1_2>): Any? {
        return ArrayList(useCases.map { k0.g_2.e(it.c()) }).let {
            x6.x_2.a(k0.k_2(ArrayList(it), false, p.x_2.e()))
        }
    }

    suspend fun case4(host: t.b_2) {
        val value = host.a.u
        u7.z_2.f(value, t.a_2(2, null, 0))
        host.d.release()
    }

    suspend fun case5(cameraHost: t.o0_2) {
        val cameraValueEventsDispatcher = cameraHost.v
        cameraValueEventsDispatcher.o(k.h0_2(2, cameraHost))
    }

    suspend fun case6(device: t.u1_2) {
        val asyncResult = device.h as r7.q_2
        asyncResult.y()
        r7.b0_2.g(2_000L)
    }

    suspend fun case7(host: t.j_2): Any? {
        val value = host.u
        val state = u7.z_2.f(value, t.a_2(2, null, 2)) as t.k1_2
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
                n6.w0_2.b(state, "Unexpected CameraState: ")
                null
            }
            else -> {
                u6.b_2.m()
                null
            }
        }
    }

    suspend fun case8(cause: u7.j_2) {
        cause.o(v7.o_2.m)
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

    suspend fun case12(task: r7.f0_2): Any? {
        return task.y()
    }

    suspend fun case13(task: v1_2) {
        r7.b0_2.g(1_000L)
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
        (task.r as e1.a_2).g()
    }

    suspend fun case14(serverJsonCaller: w.n_2) {
        serverJsonCaller.a?.h()
        serverJsonCaller.b?.h()
    }

    suspend fun case15(backends: x.a_2) {
        Log.d("CXCP", "CameraBackends#shutdown")
        val backendsToList = backends.c.map {
            val backends = it.value as t.z_2
            Log.d("CXCP", "Camera2Backend#shutdownAsync")
            r7.b0_2.e(backends.b.e)
            r7.b0_2.c(backends.a.a, null, k.i0_2(backends, null, 4), 3)
        }
        r7.b0_2.q(backendsToList)
    }
}
