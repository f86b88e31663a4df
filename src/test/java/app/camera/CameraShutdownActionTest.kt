/*
 * Checks the shutdown steps of CameraShutdownAction, a group of steps per test, with runBlocking
 * so coroutine steps can be started with async, held with yield, and released by completing a
 * deferred or changing a camera state. The tests build real collaborators such as cameras, surface
 * managers, thread pools and shared resources, and assert the resulting state. Helpers make a
 * surface manager whose graph sets graphClosed, a controller around an executor, and a one-thread
 * pool.
 */
package app.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.params.SessionConfiguration
import d2.Server
import d4.ConsumerList
import f0.BoundUseCase
import f0.SharedResource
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
import p.CameraGraph
import p.EventsDispatcher
import p.ExecutorOwnership
import p.UseCase
import p.UseCaseController
import p.UseCaseSurfaceManager
import t.Camera
import t.Camera2Backend
import t.CameraHandle
import t.CameraStateClosed
import t.CameraStateClosing
import t.CameraStateOpen
import t.CameraThreads
import t.ClosingCamera
import t.OpenResult

/**
 * Robolectric supplies the Android classes used here, such as SessionConfiguration, Surface and
 * ShadowLog.
 */
@RunWith(RobolectricTestRunner::class)
class CameraShutdownActionTest {
    @Test
    fun awaitingStepsReturnTheValueOnceProduced() = runBlocking<Unit> {
        // One deferred feeds all three waiting steps, so completing it once must release each of
        // them.
        val result = CompletableDeferred<Any?>()
        val waiting = listOf(
            async { CameraShutdownAction.case0(result) },
            async { CameraShutdownAction.case1(UseCase(result)) },
            async { CameraShutdownAction.case12(async { result.await() }) },
        )
        // yield lets each async run until it suspends; none may finish before the value exists.
        yield()
        assertFalse(waiting.any { it.isCompleted })
        result.complete("done")
        // Each step must give back the produced value itself.
        assertEquals(listOf("done", "done", "done"), waiting.awaitAll())
        // Expects case11 to return what its block makes.
        assertEquals("made", CameraShutdownAction.case11 { "made" })
    }

    /**
     * JUnit makes a fresh instance per test, so this starts false in each test and turns true only
     * when a graph from manager() is closed.
     */
    private var graphClosed = false

    private fun manager() = UseCaseSurfaceManager(CameraGraph { graphClosed = true })

    /**
     * owned tells the step whether it may shut executor down; lazyOf wraps the manager as an
     * already initialised Lazy.
     */
    private fun controller(executor: Executor, owned: Boolean, manager: UseCaseSurfaceManager) =
        UseCaseController(EventsDispatcher(executor, ExecutorOwnership(owned)), lazyOf(manager))

    /**
     * A one-thread pool whose isShutdown and isTerminated show what case2 did to it.
     */
    private fun pool() = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())

    @Test
    fun controllerShutsItsOwnExecutorAndStopsItsSurfaces() = runBlocking<Unit> {
        val executor = pool()
        val manager = manager()
        // The pending setup and session configuration are set so the test can see the step cancel
        // one and clear the other.
        val setup = CompletableDeferred<Any?>()
        manager.pendingSetup = setup
        manager.sessionConfig = SessionConfiguration(SessionConfiguration.SESSION_REGULAR, emptyList(), executor, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {}

            override fun onConfigureFailed(session: CameraCaptureSession) {}
        })
        // With an owned pool, one call must leave the pool terminated, not just shut down, the
        // setup cancelled, the graph closed, the configuration null and a completed stop future.
        CameraShutdownAction.case2(controller(executor, true, manager))
        assertEquals(listOf(true, true, true, null, true), listOf(executor.isTerminated, setup.isCancelled, graphClosed, manager.sessionConfig, manager.stopFuture!!.isCompleted))

        // A pool that is not owned must be left running.
        val notOwned = pool()
        CameraShutdownAction.case2(controller(notOwned, false, manager()))
        assertFalse(notOwned.isShutdown)
        // assertThrows takes a plain lambda, so the suspending step runs in its own runBlocking;
        // an owned executor that is only an Executor must fail with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            runBlocking { CameraShutdownAction.case2(controller(Executor { it.run() }, true, manager())) }
        }
    }

    @Test
    fun secondControllerCallWaitsForTheStopInProgress() = runBlocking<Unit> {
        val manager = manager()
        val stopping = CompletableDeferred<Any?>()
        // A stop future already set marks a stop in progress.
        manager.stopFuture = stopping
        val call = async { CameraShutdownAction.case2(controller(pool(), false, manager)) }
        // After yield the call must still be waiting on that future and must not have closed the
        // graph.
        yield()
        assertFalse(call.isCompleted || graphClosed)
        stopping.complete(null)
        // The call ends once the stop completes, must keep the same future and logs a warning
        // under the CXCP tag.
        call.await()
        assertSame(stopping, manager.stopFuture)
        assertTrue(ShadowLog.getLogsForTag("CXCP").any { it.msg == "UseCaseSurfaceManager is already stopping!" })
    }

    @Test
    fun useCasesAreReleasedWithNullForAFailedOne() = runBlocking<Unit> {
        // Counts close calls; the failing use case counts its call before it throws.
        var closed = 0
        val ok = BoundUseCase { closed++ }
        val failing = BoundUseCase {
            closed++
            throw IOException()
        }
        // Expects results in input order, with null standing in for the use case whose close
        // threw.
        assertEquals(listOf(ok, null), CameraShutdownAction.case3(listOf(ok, failing)))
        // Both resources are closed even though one of them fails.
        assertEquals(2, closed)
    }

    @Test
    fun camerasAreClosedAndTheirPartsReleased() = runBlocking<Unit> {
        val camera = Camera()
        // No permits at first, so one permit appearing shows the close signal was released.
        val released = Semaphore(0)
        val closing = async { CameraShutdownAction.case4(ClosingCamera(camera, released)) }
        // The step must wait while the camera is not yet closed.
        yield()
        assertEquals(0, released.availablePermits())
        // disconnect moves the camera to CameraStateClosed, which should let the step release one
        // permit.
        camera.disconnect()
        closing.await()
        assertEquals(1, released.availablePermits())

        val hosted = Camera()
        // Both scopes are this runBlocking scope, so work launched in them runs only when the test
        // yields.
        CameraShutdownAction.case5(CameraHandle(hosted, CameraThreads(this, this)))
        yield()
        assertTrue(hosted.state.value is CameraStateClosed)

        val device = t.CameraDevice()
        val start = System.nanoTime()
        // closed is completed before the call, yet the step must still take at least two seconds
        // of wall time, that is 2_000_000_000 nanoseconds.
        device.closed.complete(null)
        CameraShutdownAction.case6(device)
        assertTrue(System.nanoTime() - start >= 2_000_000_000L)
    }

    @Test
    fun openingCameraGivesItsOutcomeByState() = runBlocking<Unit> {
        val open = Camera()
        // An unopened camera is waited on until it leaves that state.
        val opening = async { CameraShutdownAction.case7(open) as OpenResult }
        yield()
        assertFalse(opening.isCompleted)
        // Moving to CameraStateOpen ends the wait, giving the camera, no error and code 2.
        open.state.value = CameraStateOpen
        assertEquals(listOf(open, null, 2), opening.await().let { listOf(it.camera, it.error, it.code) })
        val cause = IOException()
        // A closing or closed camera fails with its cause and code 1, and either way ends in
        // CameraStateClosed.
        for (state in listOf(CameraStateClosing(cause), CameraStateClosed(cause))) {
            val camera = Camera().apply { this.state.value = state }
            val outcome = CameraShutdownAction.case7(camera) as OpenResult
            assertEquals(listOf(null, cause, 1, true), listOf(outcome.camera, outcome.error, outcome.code, camera.state.value is CameraStateClosed))
        }
    }

    @Test
    fun holdersConsumersServerAndPartsAreClosed() = runBlocking<Unit> {
        val holder = MutableStateFlow<Any?>("open")
        // case8 must put the CLOSED marker into the holder, checked by identity.
        CameraShutdownAction.case8(holder)
        assertSame(v7.StateMarkers.CLOSED, holder.value)
        var closed = 0
        // Two consumers, each an AutoCloseable lambda that counts its close.
        val consumers = ConsumerList().apply { repeat(2) { add { closed++ } } }
        CameraShutdownAction.case9(consumers)
        // Both consumers are closed and the list is emptied.
        assertEquals(listOf(2, true), listOf(closed, consumers.isEmpty()))
        // This job ends only by cancellation, so its completion shows the server was cancelled and
        // joined.
        val server = Server(launch { awaitCancellation() })
        CameraShutdownAction.case10(server)
        assertTrue(server.job.isCancelled && server.job.isCompleted)
        // The second part is null and must not stop the step; closing the first brings closed to
        // 3.
        CameraShutdownAction.case14(w.ServerJsonCaller(w.Part { closed++ }, null))
        assertEquals(3, closed)
    }

    @Test
    fun sharedTaskIsReleasedASecondAfterItsLastUserUnlessOneCameBack() = runBlocking<Unit> {
        val released = ArrayList<String>()
        // Each task's release records its name, so released shows which tasks were closed.
        fun task(name: String) = SharedResource(e1.Resource { released.add(name) })
        val unused = task("unused")
        val back = task("back")
        // Its shutdown is already claimed, so case13 must leave it unreleased.
        val claimed = task("claimed").apply { shuttingDown = true }
        val steps = listOf(unused, back, claimed).map { async { CameraShutdownAction.case13(it) } }
        // Set before any step runs, since the async bodies start only when awaitAll suspends the
        // test coroutine.
        back.users = 1
        steps.awaitAll()
        // Only the task nobody used or claimed is released, and its shutdown is now marked
        // claimed.
        assertEquals(listOf("unused"), released)
        assertTrue(unused.shuttingDown)
    }

    @Test
    fun backendsAreCancelledAndShutDown() = runBlocking<Unit> {
        // A separate scope with its own Job, so its cancellation can be seen without cancelling
        // the test.
        val work = CoroutineScope(Job())
        val camera = Camera()
        // One backend keyed "0", whose work threads use that scope and whose camera list holds
        // camera.
        CameraShutdownAction.case15(x.CameraBackends(mapOf("0" to Camera2Backend(CameraThreads(this, this), CameraThreads(this, work), listOf(camera)))))
        // The work scope's job must be inactive and the camera closed.
        assertEquals(listOf(false, true), listOf(work.coroutineContext[Job]!!.isActive, camera.state.value is CameraStateClosed))
    }
}
