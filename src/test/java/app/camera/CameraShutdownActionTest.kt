package app.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.params.SessionConfiguration
import d2.f_2
import d4.h_2
import f0.c1_2
import f0.v1_2
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import p.e2_2
import p.s3_2
import p.t2_2
import p.u2_2
import p.v2_2
import p.w2_2
import t.b_2
import t.j_2
import t.l1_2
import t.m1_2
import t.n1_2
import t.n2_2
import t.o0_2
import t.p0_2
import t.z_2

@RunWith(RobolectricTestRunner::class)
class CameraShutdownActionTest {
    @Test
    fun awaitingStepsReturnTheValueOnceProduced() = runBlocking<Unit> {
        val result = CompletableDeferred<Any?>()
        val waiting = listOf(
            async { CameraShutdownAction.case0(result) },
            async { CameraShutdownAction.case1(e2_2(result)) },
            async { CameraShutdownAction.case12(async { result.await() }) },
        )
        yield()
        assertFalse(waiting.any { it.isCompleted })
        result.complete("done")
        assertEquals(listOf("done", "done", "done"), waiting.awaitAll())
        assertEquals("made", CameraShutdownAction.case11 { "made" })
    }

    private var graphClosed = false

    private fun manager() = s3_2(w2_2 { graphClosed = true })

    private fun controller(executor: Executor, owned: Boolean, manager: s3_2) = t2_2(u2_2(executor, v2_2(owned)), lazyOf(manager))

    private fun pool() = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())

    @Test
    fun controllerShutsItsOwnExecutorAndStopsItsSurfaces() = runBlocking<Unit> {
        val executor = pool()
        val manager = manager()
        val setup = CompletableDeferred<Any?>()
        manager.f = setup
        manager.h = SessionConfiguration(SessionConfiguration.SESSION_REGULAR, emptyList(), executor, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {}

            override fun onConfigureFailed(session: CameraCaptureSession) {}
        })
        CameraShutdownAction.case2(controller(executor, true, manager))
        assertEquals(listOf(true, true, true, null, true), listOf(executor.isTerminated, setup.isCancelled, graphClosed, manager.h, manager.i!!.isCompleted))

        val notOwned = pool()
        CameraShutdownAction.case2(controller(notOwned, false, manager()))
        assertFalse(notOwned.isShutdown)
        assertThrows(IllegalArgumentException::class.java) {
            runBlocking { CameraShutdownAction.case2(controller(Executor { it.run() }, true, manager())) }
        }
    }

    @Test
    fun secondControllerCallWaitsForTheStopInProgress() = runBlocking<Unit> {
        val manager = manager()
        val stopping = CompletableDeferred<Any?>()
        manager.i = stopping
        val call = async { CameraShutdownAction.case2(controller(pool(), false, manager)) }
        yield()
        assertFalse(call.isCompleted || graphClosed)
        stopping.complete(null)
        call.await()
        assertSame(stopping, manager.i)
        assertTrue(ShadowLog.getLogsForTag("CXCP").any { it.msg == "UseCaseSurfaceManager is already stopping!" })
    }

    @Test
    fun useCasesAreReleasedWithNullForAFailedOne() = runBlocking<Unit> {
        var closed = 0
        val ok = c1_2 { closed++ }
        val failing = c1_2 {
            closed++
            throw IOException()
        }
        assertEquals(listOf(ok, null), CameraShutdownAction.case3(listOf(ok, failing)))
        assertEquals(2, closed)
    }

    @Test
    fun camerasAreClosedAndTheirPartsReleased() = runBlocking<Unit> {
        val camera = j_2()
        val released = Semaphore(0)
        val closing = async { CameraShutdownAction.case4(b_2(camera, released)) }
        yield()
        assertEquals(0, released.availablePermits())
        camera.a()
        closing.await()
        assertEquals(1, released.availablePermits())

        val hosted = j_2()
        CameraShutdownAction.case5(o0_2(hosted, p0_2(this, this)))
        yield()
        assertTrue(hosted.u.value is l1_2)

        val device = t.u1_2()
        val start = System.nanoTime()
        device.h.complete(null)
        CameraShutdownAction.case6(device)
        assertTrue(System.nanoTime() - start >= 2_000_000_000L)
    }

    @Test
    fun openingCameraGivesItsOutcomeByState() = runBlocking<Unit> {
        val open = j_2()
        // An unopened camera is waited on until it leaves that state.
        val opening = async { CameraShutdownAction.case7(open) as n2_2 }
        yield()
        assertFalse(opening.isCompleted)
        open.u.value = n1_2
        assertEquals(listOf(open, null, 2), opening.await().let { listOf(it.a, it.b, it.c) })
        val cause = IOException()
        for (state in listOf(m1_2(cause), l1_2(cause))) {
            val camera = j_2().apply { u.value = state }
            val outcome = CameraShutdownAction.case7(camera) as n2_2
            assertEquals(listOf(null, cause, 1, true), listOf(outcome.a, outcome.b, outcome.c, camera.u.value is l1_2))
        }
    }

    @Test
    fun holdersConsumersServerAndPartsAreClosed() = runBlocking<Unit> {
        val holder = MutableStateFlow<Any?>("open")
        CameraShutdownAction.case8(holder)
        assertSame(v7.o_2.m, holder.value)
        var closed = 0
        val consumers = h_2().apply { repeat(2) { add { closed++ } } }
        CameraShutdownAction.case9(consumers)
        assertEquals(listOf(2, true), listOf(closed, consumers.isEmpty()))
        val server = f_2(launch { awaitCancellation() })
        CameraShutdownAction.case10(server)
        assertTrue(server.a.isCancelled && server.a.isCompleted)
        CameraShutdownAction.case14(w.n_2(w.o_2 { closed++ }, null))
        assertEquals(3, closed)
    }

    @Test
    fun sharedTaskIsReleasedASecondAfterItsLastUserUnlessOneCameBack() = runBlocking<Unit> {
        val released = ArrayList<String>()
        fun task(name: String) = v1_2(e1.a_2 { released.add(name) })
        val unused = task("unused")
        val back = task("back")
        val claimed = task("claimed").apply { o = true }
        val steps = listOf(unused, back, claimed).map { async { CameraShutdownAction.case13(it) } }
        back.n = 1
        steps.awaitAll()
        assertEquals(listOf("unused"), released)
        assertTrue(unused.o)
    }

    @Test
    fun backendsAreCancelledAndShutDown() = runBlocking<Unit> {
        val work = CoroutineScope(Job())
        val camera = j_2()
        CameraShutdownAction.case15(x.a_2(mapOf("0" to z_2(p0_2(this, this), p0_2(this, work), listOf(camera)))))
        assertEquals(listOf(false, true), listOf(work.coroutineContext[Job]!!.isActive, camera.u.value is l1_2))
    }
}
