/*
 * Routes calls from several callback and provider interfaces to a single target object whose
 * concrete type is fixed by the integer kind chosen at construction. Each method casts target to
 * the type it needs, so calling a method meant for a different kind fails with a
 * ClassCastException. The secondary constructors pick the kind and build the matching target: a
 * header set, an XML parser factory, an audio attributes builder, an atomic creation state, an
 * event stream, and others. The largest part receives Matroska element callbacks (element start,
 * integer, string and binary payloads) and updates a shared MatroskaState. That state carries
 * block, cue, seek and track values from one callback to the next, so the order in which elements
 * arrive matters.
 */
package app.handlers

import android.media.AudioAttributes
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper

import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.lifecycle.CameraHostTask
import androidx.media.AudioAttributesImpl
import androidx.media.AudioAttributesImplApi21

import atomic.AtomicState

import atomics.AtomicStates

import camera.QuirkProvider
import camera.RunnableTask

import channels.EventChannelHandler
import channels.EventForwarder
import channels.EventReceiver
import channels.EventStream
import channels.MessageBus

import codecs.MessageCodecs

import collections.ArrayValueList
import collections.EntryChecks
import collections.ValueList
import collections.ValueMap

import concurrency.FutureAdapter

import concurrent.FutureResult

import connection.ConnectionHolder

import errors.RuntimeWrapper

import formats.ColorMapper
import formats.ParserException

import futures.CompletedFutures
import futures.ResultCallback

import inject.ValueProvider

import io.flutter.view.r_2

import java.io.IOException
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import lists.BoundedList

import listeners.ListenerHolder

import loading.ParsingHandler

import logging.Defaults
import logging.Logs

import matroska.MatroskaState
import matroska.TrackInfo

import media.BlockData
import media.HeaderSet
import media.MediaInput
import media.SeekMapImpl

import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

import parsing.XmlParserDelegate

import routing.ChannelCallback

import session.CameraLifecycle
import session.CameraSession
import session.CameraStateCode
import session.CancelledError
import session.ErrorInfo

import sinks.ListenerAdapter

import state.CameraHost
import state.CreationState
import state.StateMachineOwner

import streams.XmlSourceStream

import subscribers.ErrorHandlers
import subscribers.ResultSubscriber

import tasks.ResolverTask

import text.StringNormalizer

import util.Checks

/** Handler whose behaviour, and the type of [target], depend on [kind]. */
open class MultiTypeHandler(
    @JvmField var kind: Int,
    @JvmField var target: Any?,
) : r_2,
    ChannelCallback,
    EventChannelHandler,
    ParsingHandler,
    ValueProvider,
    ResultCallback {

    /**
     * Picks the target from kind alone and ignores marker, which only gives this constructor a
     * signature distinct from the primary one. Any kind not listed, including 9 as used by the
     * header constructor, gets a fresh HeaderSet(3, false).
     */
    constructor(
        kind: Int,
        marker: Byte,
    ) : this(
        kind,
        when (kind) {
            // Factory creation failure is rethrown unchecked, so construction with kind 12 either
            // yields a usable factory or throws.
            12 ->
                try {
                    XmlPullParserFactory.newInstance()
                } catch (e: XmlPullParserException) {
                    throw RuntimeException("Couldn't create XmlPullParserFactory instance", e)
                }
            16 -> Defaults.DEFAULT
            22 -> AudioAttributes.Builder()
            23 -> BoundedList(16)
            27 -> null
            28 -> ConnectionHolder()
            else -> HeaderSet(3, false)
        },
    )

    /**
     * Uses kind 11 with a ShortArray half the requested size, rounded down by integer division;
     * for example, size 7 gives 3 shorts.
     */
    constructor(
        size: Int,
    ) : this(11, ShortArray(size / 2))

    /**
     * Kind 0 keeps whatever the provider returns for the JPEG metadata quirk, which may be null.
     */
    constructor(
        quirks: QuirkProvider,
    ) : this(0, quirks.get(IncorrectJpegMetadataQuirk::class.java))

    /**
     * The owner argument is not stored. The target starts in PENDING, the only state from which
     * startCreating succeeds.
     */
    constructor(
        owner: StateMachineOwner,
    ) : this(18, AtomicStates.create(CreationState.PENDING))

    /**
     * Kind 9 resolves to a HeaderSet in the byte-marker constructor, so the addHeader calls in
     * this body have a header set to fill.
     */
    constructor(
        cseq: Int,
        userAgent: String,
        session: String?,
    ) : this(9, 0.toByte()) {
        // User-Agent is added before CSeq, and Session only when one is given. A null session
        // therefore adds no header rather than an empty one.
        addHeader("User-Agent", userAgent)
        addHeader("CSeq", cseq.toString())
        if (session != null) addHeader("Session", session)
    }

    /**
     * Only the UUID is kept as the kind 26 target; the integer, byte array and UUID array are not
     * stored.
     */
    constructor(
        uuid: UUID,
        i: Int,
        byteArray: ByteArray?,
        uuids: Array<UUID>?,
    ) : this(26, uuid)

    /**
     * Kind 13 wraps another handler; detach and setCallback reach through it to that handler's own
     * target.
     */
    constructor(
        delegate: MultiTypeHandler,
    ) : this(13, delegate)

    /**
     * An empty suffix selects the bare channel name; any other suffix is appended after a dot, so
     * each suffix gets its own channel.
     */
    constructor(
        messenger: MessageBus,
        suffix: String,
    ) : this(
        14,
        EventStream(
            messenger,
            if (suffix.isNotEmpty()) {
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.$suffix"
            } else {
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
            },
            MessageCodecs.INSTANCE,
        ),
    )

    /**
     * Reverses setCallback. For kind 13 the forwarder loses its orchestrator; every other kind
     * must hold a ListenerHolder.
     */
    override fun detach() {
        when (kind) {
            // The cast goes two levels deep, so the wrapped handler must itself hold an
            // EventForwarder.
            13 -> ((target as MultiTypeHandler).target as EventForwarder).let { forwarder ->
                forwarder.orchestrator = null
                forwarder.drain()
            }

            else -> (target as ListenerHolder).sink = null
        }
    }

    /**
     * Requires a CameraSession target. The session is released before its completer is set, so
     * anything waiting on the completer resumes only after release.
     */
    override fun shutdown() {
        val session = target as CameraSession
        session.release()
        // Completing with null signals that the shutdown finished without a result value.
        session.completer.set(null)
    }

    override fun onNoop() {}

    /**
     * For kind 13 the receiver is wrapped in a ListenerAdapter and installed on the forwarder.
     * Other kinds store the receiver directly as the holder's sink.
     */
    override fun setCallback(sink: EventReceiver) {
        when (kind) {
            13 -> {
                val adapter = ListenerAdapter(sink)
                ((target as MultiTypeHandler).target as EventForwarder).let { forwarder ->
                    forwarder.orchestrator = adapter
                    // drain runs after the new orchestrator is set, so the forwarder acts with the
                    // new adapter in place.
                    forwarder.drain()
                }
            }

            else -> (target as ListenerHolder).sink = sink
        }
    }

    companion object {
        /** Sets the delegate provider once; a second assignment is rejected. */
        @JvmStatic
        fun assignIfUnset(handler: MultiTypeHandler, provider: ValueProvider?) {
            // The cast happens before the null check, so a non-null target that is not a
            // ValueProvider throws ClassCastException instead of reaching Checks.fail.
            if ((handler.target as ValueProvider?) == null) {
                handler.target = provider
                return
            }
            // Reached only when a provider is already set; the existing provider is kept.
            Checks.fail()
        }
    }

    @Throws(IOException::class)
    override fun parseXml(uri: Uri, input: XmlSourceStream): Any? =
        try {
            // A new parser is created for each call from the kind 12 factory, so calls share no
            // parser state. A null encoding lets the parser work out the encoding from the input.
            val xpp = (target as XmlPullParserFactory)
                .newPullParser()
                .also { it.setInput(input, null) }
            XmlParserDelegate(uri.toString()).parse(xpp)
        } catch (e: XmlPullParserException) {
            // An XmlPullParserException that wraps an IOException is unwrapped so callers see the
            // I/O failure as declared. Any other parse error becomes a ParserException.
            throw if (e.detail is IOException) e.detail
            else ParserException.ofCause(null, e)
        }

    /**
     * Builds from the kind 22 builder on each call, so usages set earlier through setUsage are
     * included.
     */
    fun buildAudioAttributes(): AudioAttributesImpl =
        AudioAttributesImplApi21(
            (target as AudioAttributes.Builder).build()
        )

    /**
     * Both name and value are trimmed and the name is normalized before the entry check. For
     * example, " CSeq " and " 2 " are stored under the normalized form of "CSeq" with value "2".
     */
    fun addHeader(name: String, value: String) {
        val headers = target as HeaderSet
        val key = StringNormalizer.normalize(name.trim())
        val trimmed = value.trim()
        EntryChecks.checkEntry(key, trimmed)
        // The map is created lazily on the HeaderSet's target, so a header set with no headers
        // never allocates one.
        var map = headers.target as ValueMap?
        if (map == null) {
            map = ValueMap.create()
            headers.target = map
        }
        // A repeated name reuses its list, so duplicate headers keep every value in insertion
        // order rather than replacing the earlier one.
        var values = map.get(key)
        if (values == null) {
            EntryChecks.checkNonNegative("expectedSize", 4)
            values = ArrayValueList(4)
            // The new list is registered under the key before the value is appended, so later
            // lookups find the same list.
            var currentMap = headers.target as ValueMap?
            if (currentMap == null) {
                currentMap = ValueMap.create()
                headers.target = currentMap
            }
            currentMap.put(key, values)
        }
        values.add(trimmed)
    }

    /** Adds every "name: value" line of [list] as a header. */
    fun addHeaders(list: List<*>) {
        // Each element must be a String, otherwise the cast throws.
        for (index in 0 until list.size) {
            val element = list[index] as String
            // The regex matches a colon plus at most one whitespace character, and limit 2 keeps
            // later colons in the value: "Session: 12:34" gives name "Session" and value "12:34".
            // Lines without a colon are skipped.
            element.split(Regex(":\\s?"), limit = 2).let { parts ->
                if (parts.size == 2)
                    addHeader(
                        parts[0],
                        parts[1]
                    )
            }
        }
    }

    /**
     * Must follow the kind 18 constructor and come before markCreated. A second call, or a call
     * after creation, throws because the state is no longer PENDING.
     */
    suspend fun startCreating() {
        // compareAndSet moves the state to CREATING only if it is still PENDING, so concurrent
        // callers see exactly one success.
        if (!(target as AtomicState).compareAndSet(
                CreationState.PENDING, CreationState.CREATING)
        ) throw NullPointerException()
    }

    /**
     * The swap to CREATED happens before the check, so the state is CREATED even when the previous
     * value was wrong and the method throws.
     */
    fun markCreated() {
        val state = target as AtomicState
        if (AtomicState.UPDATER.getAndSet(state, CreationState.CREATED) != CreationState.CREATING) {
            throw NullPointerException()
        }
    }

    /**
     * Delegates to the provider set by assignIfUnset. With no provider, Checks.fail runs and null
     * is returned if that call returns.
     */
    override fun get(): Any? {
        val delegate = target as ValueProvider?
        if (delegate != null) {
            return delegate.get()
        }
        Checks.fail()
        return null
    }

    /**
     * Kinds 1, 2 and 5 always fail the subscriber. Kinds 3, 4 and 6 turn a CancelledError into a
     * null completion. Every other kind runs the camera host shutdown below.
     */
    override fun onError(throwable: Throwable) {
        when (kind) {
            1, 2, 5 -> ErrorHandlers.fail(
                throwable, target as ResultSubscriber)
            // Cancellation is tested once, up front, so the subscriber gets exactly one call,
            // either complete or fail.
            3, 4, 6 -> (throwable is CancelledError).let { cancelled ->
                (target as ResultSubscriber).let {
                    if (cancelled) ErrorHandlers.complete(null, it)
                    else ErrorHandlers.fail(throwable, it)
                }
            }
            else -> {
                // The host task must finish on the main thread before the lifecycle and host
                // fields are torn down.
                val host = target as CameraHost
                val task = CameraHostTask(29, host)
                // Runs inline when already on the main thread. Posting and then waiting from the
                // main thread would block it until the timeout.
                if (Threads.isMainThread()) {
                    task.run()
                } else {
                    val latch = CountDownLatch(1)
                    // A false return from post, meaning the message was not queued, fails here
                    // instead of waiting the full timeout on a latch nobody counts down.
                    Logs.checkState(
                        "Unable to post to main thread",
                        Handler(Looper.getMainLooper())
                            .post(RunnableTask(6, task, latch))
                    )
                    try {
                        // Waits at most 30000 ms. A timeout makes check throw
                        // IllegalStateException with the given message.
                        check(latch.await(
                            30000L,
                            TimeUnit.MILLISECONDS)
                        ) { "Timeout to wait main thread execution" }
                    } catch (e: InterruptedException) {
                        // Interruption is wrapped in an unchecked exception, so callers need not
                        // declare InterruptedException.
                        throw RuntimeWrapper(e)
                    }
                }
                // With no lifecycle there is nothing to stop, and the host gets an already
                // completed future.
                val lifecycle = host.lifecycle
                val future: FutureResult
                if (lifecycle != null) {
                    // Drop every listener entry registered for this host.
                    lifecycle.listenerRegistry.entries
                        .removeAll { it.listener == host }
                    // The state check and update happen under the lifecycle lock, so no other
                    // holder of that lock sees a half-finished change of initState.
                    future = synchronized(lifecycle.lock) {
                        // Pending callbacks and messages posted with the "retry_token" token are
                        // cancelled before the state is read.
                        lifecycle.handler.removeCallbacksAndMessages("retry_token")
                        val state = CameraStateCode.indexOf(lifecycle.initState)
                        // Index 0 moves straight to state 5 with an empty future. Index 1 throws.
                        // Indexes 2 and 3 release the resource and start a new shutdown future.
                        // Any other index returns the existing shutdownFuture.
                        if (state != 0) {
                            if (state == 1) {
                                throw IllegalStateException("CameraX could not be shutdown when it is initializing.")
                            }
                            // Only here is a new shutdown future created; later calls see a
                            // different index and reuse it.
                            if (state == 2 || state == 3) {
                                lifecycle.initState = 5
                                CameraLifecycle.release(lifecycle.resource)
                                lifecycle.shutdownFuture = FutureAdapter.getFuture(ResolverTask(14, lifecycle))
                            }
                            // The lambda's last expression is the future stored on the host below.
                            lifecycle.shutdownFuture
                        } else {
                            lifecycle.initState = 5
                            CompletedFutures.EMPTY
                        }
                    }
                } else {
                    future = CompletedFutures.EMPTY
                }
                // Host fields are reset together under the host lock, so readers holding that lock
                // see either the old instance and cameras or none of them.
                synchronized(host.lock) {
                    host.instance = null
                    host.shutdownFuture = future
                    host.cameraMap.clear()
                    host.cameraSet.clear()
                }
                // Called after the lock is released.
                host.configure(null, null)
            }
        }
    }

    /**
     * Kinds 1, 2, 3 and 5 ignore the result and complete with null. Kind 4 passes the result as an
     * ErrorInfo and kind 6 widens an Int to Long. Other kinds do nothing.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            1, 2, 3, 5 -> ErrorHandlers.complete(
                null,
                target as ResultSubscriber
            )
            4 -> ErrorHandlers.complete(
                result as ErrorInfo,
                target as ResultSubscriber
            )
            // The result must be an Int, not a Long; 7 is delivered as 7L.
            6 -> ErrorHandlers.complete(
                (result as Int).toLong(),
                target as ResultSubscriber
            )
        }
    }

    /** Applies the usage to the audio attributes builder, mapping the assistant usage to navigation guidance. */
    fun setUsage(usage: Int): MultiTypeHandler {
        // The assistant usage is passed to the builder as navigation guidance, and every other usage
        // unchanged.
        val mapped = if (usage == AudioAttributes.USAGE_ASSISTANT) AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE else usage
        (target as AudioAttributes.Builder).setUsage(mapped)
        // Returns this so usage settings can be chained.
        return this
    }

    /**
     * Same effect as setUsage, including the assistant mapping.
     */
    fun withUsage(usage: Int): MultiTypeHandler = setUsage(usage)

    /**
     * Handles binary element payloads for the kind whose target is a MatroskaState. IDs 161 and
     * 163 parse a block over several steps, tracked by blockState: 0 reads the track number, 1
     * reads the header and lacing sizes, and 2 writes the samples.
     */
    @Throws(IOException::class)
    fun onBinaryElement(id: Int, contentSize: Int, input: MediaInput) {
        val extractor = target as MatroskaState
        val varintReader = extractor.varintReader
        val tracks = extractor.tracks
        val seekEntryIdBytes = extractor.seekEntryIdBytes
        val scratch = extractor.scratch
        // Both block IDs share header parsing. They differ only in how samples are written
        // afterwards.
        if (id == 161 || id == 163) {
            // State 0 means a new block. The track number is read as a varint of at most 8 bytes,
            // and its length is kept to work out the remaining payload size.
            if (extractor.blockState == 0) {
                extractor.blockTrackNumber = varintReader.readUnsignedVarint(input, false, true, 8).toInt()
                extractor.blockTrackNumberLength = varintReader.lastLength
                // The duration is reset for every block, so a duration from the previous block
                // cannot carry over.
                extractor.blockDurationUs = -9223372036854775807L
                extractor.blockState = 1
                scratch.reset(0)
            }
            // Blocks for track numbers not in tracks are skipped whole and the state returns to 0,
            // so the next block starts cleanly.
            val track = tracks.get(extractor.blockTrackNumber)
            if (track == null) {
                input.skipFully(contentSize - extractor.blockTrackNumberLength)
                extractor.blockState = 0
                return
            }
            // The track must already have an output; a null output throws here, before any sample
            // is read.
            track.output!!
            if (extractor.blockState == 1) {
                extractor.readScratch(input, 3)
                // The lacing mode is taken from bits 1 and 2 of the flags byte. A flags byte of
                // 0x06 gives (6 and 6) shr 1 = 3, EBML lacing.
                val lacing = (scratch.data[2].toInt() and 6) shr 1
                // With no lacing the block holds one sample: the content minus the track number
                // bytes and the 3 header bytes.
                if (lacing == 0) {
                    extractor.blockSampleCount = 1
                    var sizes: IntArray? = extractor.blockSampleSizes
                    if (sizes == null) {
                        sizes = IntArray(1)
                    } else if (sizes.size < 1) {
                        // The sizes array only grows: to at least twice its old length or the
                        // needed count, whichever is larger. It is reused across blocks.
                        sizes = IntArray(Math.max(sizes.size * 2, 1))
                    }
                    extractor.blockSampleSizes = sizes
                    sizes[0] = contentSize - extractor.blockTrackNumberLength - 3
                } else {
                    extractor.readScratch(input, 4)
                    // The fourth byte holds the sample count minus one, so counts run from 1 to
                    // 256.
                    val sampleCount = (scratch.data[3].toInt() and 0xff) + 1
                    extractor.blockSampleCount = sampleCount
                    var sizes: IntArray? = extractor.blockSampleSizes
                    if (sizes == null) {
                        sizes = IntArray(sampleCount)
                    } else if (sizes.size < sampleCount) {
                        sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                    }
                    extractor.blockSampleSizes = sizes
                    // Lacing 2 is the fixed-size case in the else branch. 1 and 3 read per-sample
                    // sizes. Any other value reaches the throw below.
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte.
                            var sampleIndex = 0
                            var totalSize = 0
                            var headerSize = 4
                            // All sizes but the last are read from the header. The last is
                            // whatever remains of the content.
                            while (sampleIndex < extractor.blockSampleCount - 1) {
                                extractor.blockSampleSizes[sampleIndex] = 0
                                while (true) {
                                    val next = headerSize + 1
                                    extractor.readScratch(input, next)
                                    // Each byte is added to the current size. A byte of 255
                                    // continues the size, so bytes 255 then 10 give 265.
                                    val byteValue = scratch.data[headerSize].toInt() and 0xff
                                    extractor.blockSampleSizes[sampleIndex] += byteValue
                                    val sampleSize = extractor.blockSampleSizes[sampleIndex]
                                    headerSize = next
                                    if (byteValue != 255) {
                                        totalSize += sampleSize
                                        sampleIndex++
                                        break
                                    }
                                }
                            }
                            // The last size is the content minus the track number bytes, all
                            // header bytes read so far and the explicit sizes.
                            extractor.blockSampleSizes[extractor.blockSampleCount - 1] =
                                contentSize - extractor.blockTrackNumberLength - headerSize - totalSize
                        } else {
                            if (lacing != 3) {
                                throw ParserException.ofMessage(null, "Unexpected lacing value: $lacing")
                            }
                            // EBML lacing: first size is a varint, later ones are signed differences.
                            var sampleIndex = 0
                            var totalSize = 0
                            var headerSize = 4
                            while (sampleIndex < extractor.blockSampleCount - 1) {
                                extractor.blockSampleSizes[sampleIndex] = 0
                                var position = headerSize + 1
                                extractor.readScratch(input, position)
                                // A zero first byte has no length marker bit, so the varint length
                                // cannot be found.
                                if (scratch.data[headerSize].toInt() == 0) {
                                    throw ParserException.ofMessage(null, "No valid varint length mask found")
                                }
                                var readValue = 0L
                                var end = position
                                // The position of the highest set bit gives the varint length: bit
                                // 7 means 1 byte, bit 6 means 2 bytes, and so on.
                                for (maskIndex in 0 until 8) {
                                    val mask = 1 shl (7 - maskIndex)
                                    if ((scratch.data[headerSize].toInt() and mask) == 0) {
                                        continue
                                    }
                                    end = position + maskIndex
                                    extractor.readScratch(input, end)
                                    // The marker bit is cleared and any following bytes are
                                    // appended big-endian.
                                    readValue = (scratch.data[headerSize].toInt() and 0xff and mask.inv()).toLong()
                                    while (position < end) {
                                        readValue = (readValue shl 8) or (scratch.data[position].toInt() and 0xff).toLong()
                                        position++
                                    }
                                    // Sizes after the first are signed differences, so half the
                                    // range is subtracted: for a 1-byte varint (1 shl 6) - 1 = 63,
                                    // so byte 0xBF (value 63) gives a difference of 0.
                                    if (sampleIndex > 0) {
                                        readValue -= (1L shl (maskIndex * 7 + 6)) - 1L
                                    }
                                    break
                                }
                                // Rejects values that do not fit an Int before converting.
                                if (readValue < Int.MIN_VALUE || readValue > Int.MAX_VALUE) {
                                    throw ParserException.ofMessage(null, "EBML lacing sample size out of range.")
                                }
                                var sampleSize = readValue.toInt()
                                val sampleSizes = extractor.blockSampleSizes
                                // A difference is added to the previous sample's size. With a
                                // previous size of 100 and a difference of -5, the size is 95.
                                if (sampleIndex != 0) {
                                    sampleSize += sampleSizes[sampleIndex - 1]
                                }
                                sampleSizes[sampleIndex] = sampleSize
                                totalSize += sampleSize
                                sampleIndex++
                                headerSize = end
                            }
                            // As with Xiph lacing, the last sample takes whatever content remains
                            // after the header and the earlier sizes.
                            extractor.blockSampleSizes[extractor.blockSampleCount - 1] =
                                contentSize - extractor.blockTrackNumberLength - headerSize - totalSize
                        }
                    } else {
                        // Fixed-size lacing: all samples share the remaining size equally.
                        val remaining = contentSize - extractor.blockTrackNumberLength - 4
                        // Every sample gets the same share, for example (100 - 1 - 4) / 5 = 19.
                        // Bytes left over from integer division are not given to any sample.
                        val count = extractor.blockSampleCount
                        Arrays.fill(sizes, 0, count, remaining / count)
                    }
                }
                val data = scratch.data
                // Byte 0 is sign-extended before the shift, so the relative timecode is a signed
                // 16-bit value: bytes 0xFF 0xFE give -2.
                val high = data[0].toInt() shl 8
                val timecode = (data[1].toInt() and 0xff) or high
                val clusterTimecodeUs = extractor.clusterTimecodeUs
                // The block time is the scaled relative timecode plus the time of the enclosing
                // cluster, so the cluster timecode must be known first.
                extractor.blockTimeUs = extractor.scaleTimecodeToUs(timecode.toLong()) + clusterTimecodeUs
                // The flag is 1 for tracks of type 1, or for ID 163 when the flags byte has bit 7
                // set. Otherwise it is 0.
                extractor.blockFlags =
                    if (track.type != 1 && (id != 163 || (scratch.data[2].toInt() and 0x80) != 128)) 0 else 1
                extractor.blockState = 2
                extractor.blockSampleIndex = 0
            }
            // For ID 163 each sample is written and committed at once, and the state returns to 0
            // for the next block.
            if (id == 163) {
                while (extractor.blockSampleIndex < extractor.blockSampleCount) {
                    val written = extractor.writeSampleData(
                        input, track, extractor.blockSampleSizes[extractor.blockSampleIndex], false)
                    val blockTimeUs = extractor.blockTimeUs
                    // Each laced sample is offset by its index times the default duration in
                    // microseconds: index 2 with 20,000,000 ns adds 40,000 µs.
                    extractor.commitSampleToOutput(
                        track,
                        extractor.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTimeUs,
                        extractor.blockFlags,
                        written,
                        0,
                    )
                    extractor.blockSampleIndex++
                }
                extractor.blockState = 0
                return
            }
            // For ID 161 samples are written but not committed here, and blockState stays at 2 so
            // later elements can still refer to this block.
            while (extractor.blockSampleIndex < extractor.blockSampleCount) {
                val index = extractor.blockSampleIndex
                val sampleSizes = extractor.blockSampleSizes
                // The stored size is replaced with the value writeSampleData returns.
                sampleSizes[index] = extractor.writeSampleData(input, track, sampleSizes[index], true)
                extractor.blockSampleIndex++
            }
            return
        }
        when (id) {
            // Additional block data is kept only while a block is in state 2, for additional ID 4
            // on a "V_VP9" track. Otherwise the payload is skipped.
            165 -> {
                if (extractor.blockState == 2) {
                    val track = tracks.get(extractor.blockTrackNumber) as TrackInfo
                    val additionalId = extractor.blockAdditionalId
                    val additionalData = extractor.blockAdditionalData
                    if (additionalId == 4 && "V_VP9" == track.codecId) {
                        additionalData.reset(contentSize)
                        input.readFully(additionalData.data, 0, contentSize)
                        return
                    }
                    // Only payloads that arrive while a block is in state 2 are skipped.
                    input.skipFully(contentSize)
                }
            }
            16877 -> {
                extractor.assertInTrackEntry(id)
                val current = extractor.currentTrack
                val addIdType = current.blockAddIdType
                // The payload is kept only for these two block add ID types, read earlier from ID
                // 16871. Any other type skips the bytes.
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(contentSize)
                    return
                }
                val bytes = ByteArray(contentSize)
                current.dolbyVisionConfigBytes = bytes
                input.readFully(bytes, 0, contentSize)
            }
            16981 -> {
                extractor.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                extractor.currentTrack.sampleStrippedBytes = bytes
                input.readFully(bytes, 0, contentSize)
            }
            // Unlike the other track cases, the bytes are read before the track check.
            18402 -> {
                val bytes = ByteArray(contentSize)
                input.readFully(bytes, 0, contentSize)
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.cryptoData = BlockData(1, 0, 0, bytes)
            }
            // The seek ID must be 0 to 4 bytes long.
            21419 -> {
                if (contentSize < 0 || contentSize > 4) {
                    throw ParserException.ofMessage(null, "Invalid SeekID size: $contentSize")
                }
                // The buffer is zeroed so the shorter IDs read below are padded with leading
                // zeros.
                Arrays.fill(seekEntryIdBytes.data, 0.toByte())
                // The bytes are right-aligned in the 4-byte buffer, so bytes 0x12 0x34 read as
                // 0x1234.
                input.readFully(seekEntryIdBytes.data, 4 - contentSize, contentSize)
                seekEntryIdBytes.setPosition(0)
                // Read from position 0, the buffer gives an unsigned 32-bit value, stored as Int.
                extractor.seekEntryId = seekEntryIdBytes.readUnsignedInt().toInt()
            }
            25506 -> {
                extractor.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                extractor.currentTrack.codecPrivate = bytes
                input.readFully(bytes, 0, contentSize)
            }
            30322 -> {
                extractor.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                extractor.currentTrack.projectionData = bytes
                input.readFully(bytes, 0, contentSize)
            }
            else -> throw ParserException.ofMessage(null, "Unexpected id: $id")
        }
    }

    /**
     * Handles integer elements for the Matroska state. Cue values are ignored once the seek map
     * has been sent. Unsupported encoding, cipher or version values throw ParserException, and IDs
     * not listed are ignored.
     */
    @Throws(ParserException::class)
    fun handleIntElement(value: Long, id: Int) {
        val extractor = target as MatroskaState
        when (id) {
            // Only the first value after each cue reset at onElementStart ID 183 is kept, because
            // later ones find the field no longer -1.
            240 -> if (!extractor.sentSeekMap) {
                extractor.assertInCues(id)
                if (extractor.cueRelativePosition == -1L)
                    extractor.cueRelativePosition = value
            }
            241 -> if (!extractor.sentSeekMap) {
                extractor.assertInCues(id)
                if (extractor.cueClusterPosition == -1L)
                    extractor.cueClusterPosition = value
            }
            // Each of these checks accepts exactly one value, or one range, and rejects any other
            // with ParserException.
            20529 ->
                if (value != 0L)
                    throw ParserException
                        .ofMessage(null,
                            "ContentEncodingOrder $value not supported"
                        )
            20530 ->
                if (value != 1L)
                    throw ParserException
                        .ofMessage(null,
                            "ContentEncodingScope $value not supported"
                        )
            // Maps the element's values 1, 2, 17 and 33 to 2, 1, 3 and 5. Any other value gives
            // -1.
            131 -> {
                val type = value.toInt()
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.type = when (type) {
                    1 -> 2
                    2 -> 1
                    17 -> 3
                    33 -> 5
                    else -> -1
                }
            }
            136 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.flagDefault = value == 1L
            }
            155 -> extractor.blockDurationUs = extractor.scaleTimecodeToUs(value)
            159 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.channelCount = value.toInt()
            }
            176 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.width = value.toInt()
            }
            179 -> if (!extractor.sentSeekMap) {
                extractor.assertInCues(id)
                extractor.cueTimeUs = extractor.scaleTimecodeToUs(value)
            }
            186 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.height = value.toInt()
            }
            215 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.number = value.toInt()
            }
            231 -> extractor.clusterTimecodeUs = extractor.scaleTimecodeToUs(value)
            238 -> extractor.blockAdditionalId = value.toInt()
            247 -> if (!extractor.sentSeekMap) {
                extractor.assertInCues(id)
                extractor.cueTrack = value.toInt()
            }
            251 -> extractor.blockHasReferenceBlock = true
            16871 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.blockAddIdType = value.toInt()
            }
            16980 ->
                if (value != 3L) throw ParserException
                    .ofMessage(null,
                    "ContentCompAlgo $value not supported"
                )
            17029 ->
                if (value < 1L || value > 2L)
                    throw ParserException
                        .ofMessage(null,
                            "DocTypeReadVersion $value not supported"
                        )
            17143 ->
                if (value != 1L)
                    throw ParserException
                        .ofMessage(null,
                            "EBMLReadVersion $value not supported"
                        )
            18401 ->
                if (value != 5L)
                    throw ParserException
                        .ofMessage(null,
                            "ContentEncAlgo $value not supported"
                        )
            18408 ->
                if (value != 1L)
                    throw ParserException
                        .ofMessage(null,
                            "AESSettingsCipherMode $value not supported"
                        )
            21420 -> extractor.seekEntryPosition = value + extractor.segmentContentPosition
            // Values other than 0, 1, 3 and 15 leave stereoMode at the -1 set when the track entry
            // started.
            21432 -> {
                val mode = value.toInt()
                extractor.assertInTrackEntry(id)
                when (mode) {
                    0 -> extractor.currentTrack.stereoMode = 0
                    1 -> extractor.currentTrack.stereoMode = 2
                    3 -> extractor.currentTrack.stereoMode = 1
                    15 -> extractor.currentTrack.stereoMode = 3
                }
            }
            21680 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.displayWidth = value.toInt()
            }
            21682 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.displayUnit = value.toInt()
            }
            21690 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.displayHeight = value.toInt()
            }
            21930 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.flagForced = value == 1L
            }
            // Setting the bit depth also marks the track as having color info.
            21938 -> {
                extractor.assertInTrackEntry(id)
                val track = extractor.currentTrack
                track.hasColorInfo = true
                track.bitsPerChannel = value.toInt()
            }
            21998 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.maxBlockAdditionId = value.toInt()
            }
            22186 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.codecDelayNs = value
            }
            22203 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.seekPreRollNs = value
            }
            25188 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.audioBitDepth = value.toInt()
            }
            30114 -> extractor.blockGroupDiscardPaddingNs = value
            30321 -> {
                extractor.assertInTrackEntry(id)
                when (value.toInt()) {
                    0 -> extractor.currentTrack.projectionType = 0
                    1 -> extractor.currentTrack.projectionType = 1
                    2 -> extractor.currentTrack.projectionType = 2
                    3 -> extractor.currentTrack.projectionType = 3
                }
            }
            2352003 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.defaultSampleDurationNs = value.toInt()
            }
            // Stored for timecode scaling. Values converted before this element arrives are not
            // recomputed.
            2807729 -> extractor.timecodeScale = value
            // Any value other than 1 or 2 leaves colorRange at the -1 set when the track entry
            // started.
            21945 -> {
                extractor.assertInTrackEntry(id)
                when (value.toInt()) {
                    // Values 1 and 2 are the limited and the full range. Any other value keeps the
                    // -1 default.
                    1 -> extractor.currentTrack.colorRange = MediaFormat.COLOR_RANGE_LIMITED
                    2 -> extractor.currentTrack.colorRange = MediaFormat.COLOR_RANGE_FULL
                }
            }
            // A mapping result of -1 leaves the previous transfer value. Unlike color space, this
            // case does not set hasColorInfo.
            21946 -> {
                extractor.assertInTrackEntry(id)
                val transfer = ColorMapper.toColorTransfer(value.toInt())
                if (transfer != -1) extractor.currentTrack.colorTransfer = transfer
            }
            // hasColorInfo is set even when the space cannot be mapped.
            21947 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.hasColorInfo = true
                val space = ColorMapper.toColorSpace(value.toInt())
                if (space != -1) extractor.currentTrack.colorSpace = space
            }
            21948 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.maxContentLuminance = value.toInt()
            }
            21949 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.maxFrameAverageLuminance = value.toInt()
            }
        }
    }

    /**
     * Handles string elements for the Matroska state. IDs not listed are ignored.
     */
    @Throws(ParserException::class)
    fun onStringElement(value: String, id: Int) {
        val extractor = target as MatroskaState
        when (id) {
            134 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.codecId = value
            }
            // Only "webm" and "matroska" are accepted. The flag is copied into each track entry
            // started later, so the DocType must come before the tracks.
            17026 -> {
                if ("webm" != value && "matroska" != value) throw ParserException.ofMessage(null,
                    "DocType $value not supported")
                extractor.isWebm = value == "webm"
            }
            21358 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.name = value
            }
            2274716 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.language = value
            }
        }
    }

    /**
     * Reacts to element starts for the Matroska state by resetting or creating the fields that the
     * value callbacks fill in next.
     */
    @Throws(ParserException::class)
    fun onElementStart(id: Int, contentPosition: Long, contentSize: Long) {
        val extractor = target as MatroskaState
        // An extractor output must be set before any element starts; a null output throws here.
        extractor.extractorOutput!!
        when (id) {
            160 -> {
                extractor.blockHasReferenceBlock = false
                extractor.blockGroupDiscardPaddingNs = 0L
            }
            // A fresh TrackInfo with defaults becomes currentTrack. Later value callbacks
            // overwrite these defaults, and -1 marks fields not given.
            174 -> {
                val track = TrackInfo()
                track.width = -1
                track.height = -1
                track.bitsPerChannel = -1
                track.displayWidth = -1
                track.displayHeight = -1
                track.displayUnit = 0
                track.projectionType = -1
                track.projectionPoseYaw = 0.0f
                track.projectionPosePitch = 0.0f
                track.projectionPoseRoll = 0.0f
                track.projectionData = null
                track.stereoMode = -1
                track.hasColorInfo = false
                track.colorSpace = -1
                track.colorTransfer = -1
                track.colorRange = -1
                track.maxContentLuminance = 1000
                track.maxFrameAverageLuminance = 200
                track.primaryRChromaticityX = -1.0f
                track.primaryRChromaticityY = -1.0f
                track.primaryGChromaticityX = -1.0f
                track.primaryGChromaticityY = -1.0f
                track.primaryBChromaticityX = -1.0f
                track.primaryBChromaticityY = -1.0f
                track.whitePointChromaticityX = -1.0f
                track.whitePointChromaticityY = -1.0f
                track.maxMasteringLuminance = -1.0f
                track.minMasteringLuminance = -1.0f
                track.channelCount = 1
                track.audioBitDepth = -1
                track.sampleRate = 8000
                track.codecDelayNs = 0L
                track.seekPreRollNs = 0L
                track.flagSet = false
                track.flagDefault = true
                track.language = "eng"
                extractor.currentTrack = track
                track.isWebm = extractor.isWebm
            }
            // Resets the cue fields to -1 so that the first value of each is accepted in
            // handleIntElement.
            183 -> if (!extractor.sentSeekMap) {
                extractor.assertInCues(id)
                extractor.cueTrack = -1
                extractor.cueClusterPosition = -1L
                extractor.cueRelativePosition = -1L
            }
            // The cue time is reset for each new cue point, using the same value given to a new
            // block's duration.
            187 -> if (!extractor.sentSeekMap) {
                extractor.assertInCues(id)
                extractor.cueTimeUs = -9223372036854775807L
            }
            // Both seek entry fields go back to -1 at the start of each seek entry.
            19899 -> {
                extractor.seekEntryId = -1
                extractor.seekEntryPosition = -1L
            }
            20533 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.hasContentEncryption = true
            }
            21968 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.hasColorInfo = true
            }
            // Starting the same segment again at the same position is allowed. A second segment at
            // a different position throws.
            408125543 -> {
                val previous = extractor.segmentContentPosition
                // -1 means no segment has been seen yet.
                if (previous != -1L && previous != contentPosition) throw ParserException.ofMessage(null,
                    "Multiple Segment elements not supported"
                )
                extractor.segmentContentPosition = contentPosition
                extractor.segmentContentSize = contentSize
            }
            // Cue handling is only tracked while no seek map has been sent.
            475249515 -> if (!extractor.sentSeekMap) {
                extractor.cuesStarted = true
            }
            // If seeking for cues is enabled and the cues position is known, only a flag is set.
            // Otherwise a seek map from durationUs is sent at once, and sentSeekMap turns off all
            // later cue handling.
            524531317 -> if (!extractor.sentSeekMap) {
                if (extractor.seekForCuesEnabled && extractor.cuesContentPosition != -1L) {
                    extractor.seekForCues = true
                } else {
                    extractor.extractorOutput.seekMap(
                        SeekMapImpl(extractor.durationUs))
                    extractor.sentSeekMap = true
                }
            }
        }
    }
}
