/*
 * Tests MultiTypeHandler in each of its roles, with the constructor arguments choosing the role.
 * The roles are request header building, XML parsing into a tree, audio usage mapping, a one-shot
 * delegate, event forwarding, creation-state steps, result callbacks, camera and session shutdown,
 * and Matroska element handling. Most assertions read the wrapped object back through target. The
 * Matroska tests instead share a state, a handler and a track output held as fields. They feed
 * elements in stream order: start a track entry, set its fields, then pass SimpleBlock bytes.
 */
package app.handlers

import android.media.AudioAttributes
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import atomic.AtomicState
import camera.ListenerEntry
import channels.EventForwarder
import channels.EventReceiver
import connection.ConnectionHolder
import formats.ParserException
import futures.CompletedFutures
import inject.ValueProvider
import java.io.ByteArrayInputStream
import java.io.IOException
import kotlinx.coroutines.runBlocking
import matroska.ExtractorOutput
import matroska.MatroskaState
import matroska.TrackOutput
import media.HeaderSet
import media.MediaInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import parsing.ParsedResult
import session.CameraLifecycle
import session.CameraSession
import session.CancelledError
import session.ErrorInfo
import state.CameraHost
import state.CreationState
import state.StateMachineOwner
import streams.XmlSourceStream
import subscribers.ResultSubscriber

/**
 * Robolectric makes Uri, AudioAttributes and the main Looper usable in a JVM test.
 */
@RunWith(RobolectricTestRunner::class)
class MultiTypeHandlerTest {
    @Test
    fun headersKeepOrderWithNormalisedNamesAndSkipLinesWithoutColon() {
        // The three arguments seed CSeq, User-Agent and Session, so those lists start with 2,
        // Lib/1.0 and abc before any added value.
        val handler = MultiTypeHandler(2, "Lib/1.0", "abc")
        // "cseq" is stored under CSeq and added to the existing list. "X-Note:a:b" splits at its
        // first colon only, so the value keeps a:b. A line with no colon is dropped.
        handler.addHeaders(listOf("cseq: 3", "X-Note:a:b", "no colon here"))
        // Name and value are trimmed, so " x " joins User-Agent as x.
        handler.addHeader(" user-agent ", " x ")
        // Names keep first-insertion order, and later values for a name are appended to its list.
        assertEquals(
            "{User-Agent=[Lib/1.0, x], CSeq=[2, 3], Session=[abc], X-Note=[a:b]}",
            (handler.target as HeaderSet).target.toString(),
        )
    }

    @Test
    fun xmlLoadsIntoATreeAndMalformedXmlIsRefused() {
        val handler = MultiTypeHandler(12, 0.toByte())
        val uri = Uri.parse("file:///doc.xml")
        // The root records the parsed Uri's string as its base URI.
        val root = handler.parseXml(uri, XmlSourceStream("<a k=\"v\"><b/><c x=\"1\"/></a>".toByteArray())) as ParsedResult
        assertEquals(
            listOf("a", mapOf("k" to "v"), listOf("b", "c"), "file:///doc.xml"),
            listOf(root.name, root.attributes, root.children.map { it.name }, root.baseUri),
        )
        // <b> is never closed before </a>, so parsing fails with ParserException rather than
        // returning a partial tree.
        assertThrows(ParserException::class.java) { handler.parseXml(uri, XmlSourceStream("<a><b></a>".toByteArray())) }
    }

    @Test
    fun usage16IsBuiltAs12AndOtherUsagesUnchanged() {
        val handler = MultiTypeHandler(22, 0.toByte())
        // Usage 16 is read back as 12 once built, while usage 1 passes through unchanged.
        assertEquals(12, (handler.setUsage(16).buildAudioAttributes().audioAttributes as AudioAttributes).usage)
        assertEquals(1, (handler.withUsage(1).buildAudioAttributes().audioAttributes as AudioAttributes).usage)
    }

    @Test
    fun delegateIsRequiredByGetAndSetOnlyOnce() {
        val handler = MultiTypeHandler(27, 0.toByte())
        // Reading before any provider is assigned throws instead of returning null.
        assertThrows(IllegalStateException::class.java) { handler.get() }
        val provider = object : ValueProvider {
            override fun get() = "value"
        }
        MultiTypeHandler.assignIfUnset(handler, provider)
        assertEquals("value", handler.get())
        // A second assignment throws even with the same provider.
        assertThrows(IllegalStateException::class.java) { MultiTypeHandler.assignIfUnset(handler, provider) }
    }

    @Test
    fun eventsReachTheSinkInOrderAndWaitWhileDetached() {
        val events = ArrayList<Any?>()
        val sink = object : EventReceiver {
            override fun success(event: Any?) {
                events.add(event)
            }
        }
        val forwarder = EventForwarder()
        // The outer handler wraps one built over the forwarder, and its setCallback and detach
        // attach or drop the sink.
        val handler = MultiTypeHandler(MultiTypeHandler(0, forwarder))
        // With no sink yet, the forwarder holds 1 and 2 rather than losing them.
        forwarder.success(1)
        forwarder.success(2)
        // Attaching flushes 1 and 2 in order, and 3 then goes straight through.
        handler.setCallback(sink)
        forwarder.success(3)
        handler.detach()
        forwarder.success(4)
        assertEquals(listOf(1, 2, 3), events)
        // Reattaching delivers the held 4 after 1, 2 and 3.
        handler.setCallback(sink)
        assertEquals(listOf(1, 2, 3, 4), events)

        // Kind 28 wraps a ConnectionHolder, where setCallback and detach set and clear its sink.
        val connection = MultiTypeHandler(28, 0.toByte())
        connection.setCallback(sink)
        assertSame(sink, (connection.target as ConnectionHolder).sink)
        connection.detach()
        assertNull((connection.target as ConnectionHolder).sink)
    }

    @Test
    fun creationMovesFromPendingThroughCreatingToCreatedOnce() {
        val handler = MultiTypeHandler(object : StateMachineOwner {})
        // startCreating suspends, so it runs inside runBlocking, and moves the state from PENDING
        // to CREATING.
        runBlocking { handler.startCreating() }
        assertEquals(CreationState.CREATING, (handler.target as AtomicState).value)
        // Repeating a step throws NullPointerException instead of re-entering the state.
        assertThrows(NullPointerException::class.java) { runBlocking { handler.startCreating() } }
        handler.markCreated()
        assertEquals(CreationState.CREATED, (handler.target as AtomicState).value)
        assertThrows(NullPointerException::class.java) { handler.markCreated() }
    }

    @Test
    fun resultCallbacksCompleteOrFailTheirSubscriber() {
        // Builds a handler of the given kind around a fresh ResultSubscriber, fires one callback
        // and returns the subscriber for checking.
        fun subscriber(kind: Int, call: (MultiTypeHandler) -> Unit) = ResultSubscriber().also { call(MultiTypeHandler(kind, it)) }
        val info = ErrorInfo()
        assertSame(info, subscriber(4) { it.onSuccess(info) }.get())
        // Kind 6 turns the Int 7 into 7L.
        assertEquals(7L, subscriber(6) { it.onSuccess(7) }.get())
        // Kind 1 completes with null whatever the success value.
        assertNull(subscriber(1) { it.onSuccess("x") }.get())
        // For kinds 3, 4 and 6 a CancelledError completes normally with null, while kinds 1, 2 and
        // 5 fail the subscriber.
        for (kind in listOf(3, 4, 6)) assertNull(subscriber(kind) { it.onError(CancelledError()) }.get())
        for (kind in listOf(1, 2, 5)) assertTrue(subscriber(kind) { it.onError(CancelledError()) }.isCompletedExceptionally)
        // Kind 3 maps only cancellation to null, so an IOException still fails it.
        assertTrue(subscriber(3) { it.onError(IOException()) }.isCompletedExceptionally)
    }

    @Test
    fun cameraProviderShutdownClearsTheHostAndEndsTheLifecycle() {
        val host = CameraHost()
        val lifecycle = CameraLifecycle()
        var closed = false
        var retried = false
        // From initState 4, shutdown closes the resource, removes callbacks posted under
        // retry_token, removes the host's listener and ends at 5.
        lifecycle.initState = 4
        lifecycle.resource = AutoCloseable { closed = true }
        // Due one second ahead, so idling two seconds would run it unless shutdown removed it.
        lifecycle.handler.postAtTime({ retried = true }, "retry_token", SystemClock.uptimeMillis() + 1000)
        val other = ListenerEntry("other")
        // Only the entry for host should go, and other must remain.
        lifecycle.listenerRegistry.entries.addAll(listOf(ListenerEntry(host), other))
        host.lifecycle = lifecycle
        host.instance = Any()
        host.cameraMap[1] = 2
        host.cameraSet.add(1)
        host.useCases.add("preview")
        // Sets camera and context so the test can check both are cleared.
        host.configure("camera", RuntimeEnvironment.getApplication())

        // A kind 0 handler over a CameraHost starts shutdown from onError, and the exception type
        // plays no part in these assertions.
        MultiTypeHandler(0, host).onError(RuntimeException())
        // Shutdown work posted to the main looper runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(listOf(5, true, false, listOf(other)), listOf(lifecycle.initState, closed, retried, lifecycle.listenerRegistry.entries))
        assertEquals(listOf(null, true, true, true, null, null), listOf(host.instance, host.useCases.isEmpty(), host.cameraMap.isEmpty(), host.cameraSet.isEmpty(), host.camera, host.context))
        // Host and lifecycle share one future, which is done and distinct from the shared empty
        // one.
        assertSame(lifecycle.shutdownFuture, host.shutdownFuture)
        assertTrue(lifecycle.shutdownFuture.isDone && lifecycle.shutdownFuture !== CompletedFutures.EMPTY)
        // Shut down already: the same future again.
        MultiTypeHandler(0, host).onError(RuntimeException())
        assertSame(lifecycle.shutdownFuture, host.shutdownFuture)
    }

    @Test
    fun cameraProviderShutdownRefusesInitializingAndCompletesUninitialized() {
        val host = CameraHost()
        host.lifecycle = CameraLifecycle().apply { initState = 2 }
        // initState 2 is refused with this exact message.
        val e = assertThrows(IllegalStateException::class.java) { MultiTypeHandler(0, host).onError(RuntimeException()) }
        assertEquals("CameraX could not be shutdown when it is initializing.", e.message)
        // From initState 1 there is nothing to tear down, so the state jumps to 5 and the empty
        // completed future is returned.
        host.lifecycle!!.initState = 1
        MultiTypeHandler(0, host).onError(RuntimeException())
        assertEquals(5, host.lifecycle!!.initState)
        assertSame(CompletedFutures.EMPTY, host.shutdownFuture)
        host.lifecycle = null
        host.shutdownFuture = null
        // With no lifecycle and no prior future, shutdown still returns the empty future instead
        // of failing.
        MultiTypeHandler(0, host).onError(RuntimeException())
        assertSame(CompletedFutures.EMPTY, host.shutdownFuture)
    }

    @Test
    fun sessionShutdownReleasesThenCompletes() {
        var closed = false
        val completer = ResultSubscriber()
        // The session runs its release action first and then completes the completer with null.
        MultiTypeHandler(0, CameraSession({ closed = true }, completer)).shutdown()
        assertTrue(closed && completer.isDone)
        assertNull(completer.get())
    }

    /**
     * JUnit builds a new instance per test method, so each Matroska test starts with a fresh
     * state, handler and output.
     */
    private val state = MatroskaState(ExtractorOutput())
    private val matroska = MultiTypeHandler(0, state)
    private val output = TrackOutput()

    /**
     * Opens a track entry numbered 1 and registers the current track under 1 with the shared
     * output, because blocks for unregistered tracks are skipped.
     */
    private fun startTrack() {
        matroska.onElementStart(174, 0, 0)
        matroska.handleIntElement(1, 215)
        matroska.handleIntElement(1, 131)
        state.tracks.put(1, state.currentTrack.also { it.output = output })
    }

    /**
     * Feeds the bytes as element 163 sized to the whole array, and returns the input so a test can
     * see what was left unread.
     */
    private fun block(vararg bytes: Int): MediaInput {
        val data = ByteArray(bytes.size) { bytes[it].toByte() }
        return MediaInput(ByteArrayInputStream(data)).also { matroska.onBinaryElement(163, data.size, it) }
    }

    @Test
    fun trackEntryElementsSetTheTrackAndSimpleBlocksWriteSamples() {
        startTrack()
        // Each element fills one track field, checked below in the same order.
        matroska.onStringElement("V_VP9", 134)
        matroska.handleIntElement(640, 176)
        matroska.handleIntElement(480, 186)
        matroska.onStringElement("ger", 2274716)
        val track = state.tracks.get(1)
        assertEquals(listOf(1, 2, "V_VP9", 640, 480, "ger"), listOf(track.number, track.type, track.codecId, track.width, track.height, track.language))
        // Sets the base timecode that each block's relative timecode is added to.
        matroska.handleIntElement(100, 231)
        // Track 0x81 is 1 and the relative timecode 0x000A is 10, so the sample lands at (100 +
        // 10) × 1000 = 110000 µs. Flags 0x80 give sample flags 1, with size 3 and offset 0.
        block(0x81, 0x00, 0x0A, 0x80, 'a'.code, 'b'.code, 'c'.code)
        assertEquals("abc", output.data.toString())
        assertEquals("[[110000, 1, 3, 0, null]]", output.samples.toString())
    }

    @Test
    fun lacingSplitsBlocksIntoTheSizesOfItsHeader() {
        // The byte after the flags is the lace count minus one, so 2 gives three samples and 1
        // gives two.
        startTrack()
        // Xiph: sizes 255 + 1 and 2, the last takes the rest.
        block(0x81, 0, 0, 0x02, 2, 255, 1, 2, *IntArray(256 + 2 + 3))
        // EBML: first size 3, then a difference of -1, the last takes the rest.
        block(0x81, 0, 0, 0x06, 2, 0x83, 0xBE, *IntArray(3 + 2 + 4))
        // Fixed: the rest split evenly.
        block(0x81, 0, 0, 0x04, 1, *IntArray(4))
        // Xiph gives 256, 2 and the remaining 3. EBML gives 3, 3 − 1 = 2, then 9 − 5 = 4. Fixed
        // splits 4 bytes into 2 and 2.
        assertEquals(listOf(256, 2, 3, 3, 2, 4, 2, 2), output.samples.map { it[2] })
        // A block of an unknown track is skipped.
        val skipped = block(0x82, 0, 0, 0, 1, 2)
        // Track 2 is not registered, yet all its bytes are consumed and the block state returns to
        // 0, so no sample is added.
        assertEquals(listOf(8, 0, 0), listOf(output.samples.size, skipped.available(), state.blockState))
    }

    @Test
    fun unsupportedElementsAreRefused() {
        // Each call passed in must throw ParserException.
        fun refused(call: () -> Unit) = assertThrows(ParserException::class.java) { call() }
        val input = MediaInput(ByteArrayInputStream(ByteArray(8)))
        // No track entry has started in this test, so this int element is refused.
        refused { matroska.handleIntElement(1, 215) }
        refused { matroska.onBinaryElement(999, 0, input) }
        refused { matroska.onBinaryElement(21419, 5, input) }
        refused { matroska.onStringElement("avi", 17026) }
        // Of these doc types only "webm" is accepted, and it sets isWebm.
        matroska.onStringElement("webm", 17026)
        assertTrue(state.isWebm)
        refused { matroska.handleIntElement(2, 17143) }
        refused { matroska.handleIntElement(1, 20529) }
        // Element 179 is refused until element 475249515 has started. After that, 5 is stored as
        // 5000 µs, the same × 1000 as block times.
        refused { matroska.handleIntElement(5, 179) }
        matroska.onElementStart(475249515, 0, 0)
        matroska.handleIntElement(5, 179)
        assertEquals(5000L, state.cueTimeUs)
    }

    @Test
    fun segmentSeekMapIsSentOnce() {
        state.durationUs = 42
        // Starting this element twice sends the seek map only once, carrying the 42 µs duration
        // set beforehand.
        matroska.onElementStart(524531317, 0, 0)
        matroska.onElementStart(524531317, 0, 0)
        assertEquals(listOf(42L), state.extractorOutput!!.seekMaps.map { it.durationUs })
    }
}
