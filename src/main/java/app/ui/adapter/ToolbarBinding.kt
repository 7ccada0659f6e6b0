/*
 * Holds two untyped slots whose meaning is fixed by an integer mode chosen at construction, and
 * each interface method casts those slots back to the types its mode stored. Mode 23 wraps a
 * MediaCodec directly, while mode 22 holds two handler-thread suppliers and builds asynchronous
 * codec adapters from them. Other modes chain stack-trace trimmers, wrap manifest parsers with a
 * key list, route log messages through a reflected method, and queue DRM provisioning for key
 * sessions. Still others cache fetched settings to a file, refresh a preference list, continue
 * messenger RPCs and expose view-binding roots. Calling a method under a mode that stored
 * different types throws ClassCastException, so each method must be paired with the matching
 * constructor.
 */
package app.ui.adapter

import android.content.Context
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.os.SystemClock
import android.os.Trace
import android.support.v4.media.session.o_2
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.viewpager2.widget.ViewPager2
import androidx.viewbinding.ViewBinding as RootViewBinding
import app.bytes.ByteBlock
import app.bytes.ByteQueue
import app.bytes.select.SelectOptions
import app.collect.FrozenList
import app.crash.common.IoUtil
import app.crash.common.TaskCallable
import app.crash.fallback.FallbackTrimmer
import app.crash.settings.SettingsController
import app.crash.settings.model.Settings
import app.crash.settings.model.SettingsRequest
import app.crash.settings.model.SettingsStore
import app.crash.trim.StackTraceTrimmer
import app.crash.workers.WorkerPool
import app.json.writer.JsonWriterSupport
import app.media.asynccodec.AsyncCodecAdapter
import app.media.codec.CodecAdapter
import app.media.codec.CodecAdapterFactory
import app.media.codec.CodecInfo
import app.media.codec.FrameRenderBridge
import app.media.codec.HandlerThreadSupplier
import app.media.codec.InputEnqueuer
import app.media.codec.ThreadedInputEnqueuer
import app.media.config.CodecConfiguration
import app.media.crypto.SampleCryptoInfo
import app.media.datasource.SourceInputStream
import app.media.drm.KeySession
import app.media.drm.RequestTask
import app.media.format.MediaFormatInfo
import app.media.format.MimeTypeUtil
import app.media.hls.MediaPlaylist
import app.media.hls.MultivariantPlaylist
import app.media.hls.PlaylistParserFactory
import app.media.offline.CopyableManifest
import app.media.queue.CodecInputQueue
import app.media.source.LoadIds
import app.media.upstream.ManifestParser
import app.media.util.Checks
import app.media.util.DeviceInfo
import app.media.video.FrameRenderCallback
import app.messaging.CompatMessenger
import app.messaging.MessengerRpc
import app.messaging.RpcContinuation
import app.messaging.RpcExecutor
import app.net.fallback.FallbackLogger
import app.net.logging.MessageLogger
import app.preference.PreferenceClickListener
import app.preference.PreferenceListAdapter
import app.state.StateRecord
import app.state.StateRecords
import app.state.source.StateSource
import app.tasks.AsyncResult
import app.tasks.ContinuationStep
import app.tasks.SuccessStep
import app.tasks.TaskSource
import app.tasks.util.AsyncResults
import app.ui.adapter.InsetsListener
import app.view.insets.InsetsSnapshot
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.views.DotsIndicatorView
import com.google.android.gms.internal.play_billing.u0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/**
 * Multi-purpose holder whose behaviour is selected by [mode]; [primary] and [secondary]
 * hold the mode-specific state.
 */
class ToolbarBinding : InsetsListener, MessageLogger, RootViewBinding, SuccessStep, PlaylistParserFactory,
    StackTraceTrimmer, CodecAdapterFactory, CodecAdapter, PreferenceClickListener, ManifestParser,
    ContinuationStep {

    /**
     * Chosen once by the constructor and never changed; the dedicated constructors fix values such
     * as 1, 6, 11, 12, 15, 16, 20, 22, 23, 26 and 27, while the generic ones take it from the
     * caller.
     */
    @JvmField
    val mode: Int

    /**
     * First slot, typed only by mode: for example the MediaCodec in mode 23, the trimmer array in
     * mode 20, the pending-session set for provisioning or the root view in binding modes.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second slot, which may legitimately be null, for example when no provisioning request is in
     * flight, no log method was found, or no key list was given.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Generic constructor that stores both values unchecked; later casts decide whether they fit
     * the mode.
     */
    constructor(mode: Int, first: Any?, second: Any?) : super() {
        this.mode = mode
        this.primary = first
        this.secondary = second
    }

    /**
     * Same as the generic constructor with the arguments in the opposite order; the boolean only
     * selects this signature and is not stored.
     */
    constructor(mode: Int, second: Any?, first: Any?, swapped: Boolean) : super() {
        this.mode = mode
        this.secondary = second
        this.primary = first
    }

    /**
     * Wraps the binder as one of two messenger types chosen by its interface descriptor and leaves
     * the other slot null, so callers can tell which kind is set. Any other descriptor is logged
     * and rejected with RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) : super() {
        this.mode = 27
        val interfaceDescriptor = binder.interfaceDescriptor
        if (interfaceDescriptor == "android.os.IMessenger") {
            this.primary = Messenger(binder)
            this.secondary = null
        } else {
            if (interfaceDescriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w(
                    "MessengerIpcClient",
                    "Invalid interface descriptor: " + interfaceDescriptor.toString()
                )
                throw RemoteException()
            }
            this.secondary = CompatMessenger(binder)
            this.primary = null
        }
    }

    /**
     * Mode 20: trim() tries these trimmers in array order and falls back to a FallbackTrimmer
     * constructed with 6.
     */
    constructor(trimmers: Array<StackTraceTrimmer>) : super() {
        this.mode = 20
        this.primary = trimmers
        this.secondary = FallbackTrimmer(6)
    }

    /**
     * Mode 12 binding: only the root and the dots indicator are kept; the button, text and pager
     * arguments are not stored.
     */
    constructor(
        root: ConstraintLayout,
        button: Button,
        text: TextView,
        pager: ViewPager2,
        dots: DotsIndicatorView
    ) : super() {
        this.mode = 12
        this.primary = root
        this.secondary = dots
    }

    /**
     * Mode 1: looks up a declared method named i that takes two Strings. If the lookup throws,
     * secondary stays null and log() sends every message to the fallback.
     */
    constructor(loggerClass: Class<*>, fallback: FallbackLogger) : super() {
        this.mode = 1
        this.primary = fallback
        var method: Method? = null
        try {
            method = loggerClass.getDeclaredMethod("i", String::class.java, String::class.java)
        } catch (e: Throwable) {
            // no such method: messages go to the fallback logger
        }
        this.secondary = method
    }

    /**
     * Mode 6 binding: keeps the root and the switch; the remaining views are not stored.
     */
    constructor(
        root: ConstraintLayout,
        toggle: SwitchMaterial,
        button: MaterialButton,
        firstRow: LinearLayout,
        secondRow: LinearLayout,
        container: ConstraintLayout
    ) : super() {
        this.mode = 6
        this.primary = root
        this.secondary = toggle
    }

    /**
     * Mode 22 codec factory: two HandlerThreadSuppliers for the same track type, built with 0 and
     * 1. createAdapter passes primary's thread to AsyncCodecAdapter and uses secondary's thread
     * for ThreadedInputEnqueuer.
     */
    constructor(trackType: Int) : super() {
        this.mode = 22
        val first = HandlerThreadSupplier(trackType, 0)
        val second = HandlerThreadSupplier(trackType, 1)
        this.primary = first
        this.secondary = second
    }

    /**
     * Mode 23: on SDK 35 and later, with a loudness object present, the codec is registered. If
     * the LoudnessCodecController cast from that object is null, or addMediaCodec returns true,
     * the codec is added to the HashSet cast from it. checkState then fails if that set already
     * held the codec, so the same codec cannot be registered twice.
     */
    constructor(codec: MediaCodec, loudness: o_2?) : super() {
        this.mode = 23
        this.primary = codec
        this.secondary = loudness
        if (DeviceInfo.sdkInt >= 35 && loudness != null) {
            val controller = loudness.d as LoudnessCodecController?
            if (controller == null || controller.addMediaCodec(codec)) {
                Checks.checkState((loudness.b as HashSet<MediaCodec>).add(codec))
            }
        }
    }

    /**
     * Mode 16: keeps the source and starts secondary as a fresh StateRecord.
     */
    constructor(source: StateSource) : super() {
        this.mode = 16
        this.primary = source
        val empty = StateRecords.EMPTY
        this.secondary = StateRecord()
    }

    /**
     * The byte is ignored. Mode 17 leaves both slots null, 21 creates two lists and 29 two linked
     * maps. Every other mode gets a single HashSet in primary, which is the shape
     * provisionRequired and onProvisionError cast to.
     */
    constructor(mode: Int, marker: Byte) : super() {
        this.mode = mode
        when (mode) {
            17 -> {}
            21 -> {
                this.primary = ArrayList<Any?>()
                this.secondary = ArrayList<Any?>()
            }
            29 -> {
                this.primary = LinkedHashMap<Any?, Any?>()
                this.secondary = LinkedHashMap<Any?, Any?>()
            }
            else -> this.primary = HashSet<Any?>()
        }
    }

    companion object {
        /**
         * Checks the AppBarLayout's required children in a fixed order and returns mode 11 holding
         * the layout and the toolbar. missingId always holds the ID currently being looked up, so
         * the exception names the first view that is absent; a missing subtitle, for example,
         * reports the second ID's resource name.
         */
        @JvmStatic
        fun bind(view: View): ToolbarBinding {
            val layout = view as AppBarLayout
            var missingId = 2131362735
            val titleView = u0_2.t(view, 2131362735)
            if (titleView != null) {
                val title = titleView as TextView
                missingId = 2131362881
                val subtitleView = u0_2.t(view, 2131362881)
                if (subtitleView != null) {
                    val subtitle = subtitleView as TextView
                    missingId = 2131363243
                    // The three TabLayout lookups only have to succeed; their views are not kept.
                    if (u0_2.t(view, 2131363243) as TabLayout? != null) {
                        missingId = 2131363244
                        if (u0_2.t(view, 2131363244) as TabLayout? != null) {
                            missingId = 2131363245
                            if (u0_2.t(view, 2131363245) as TabLayout? != null) {
                                missingId = 2131363401
                                val toolbar = u0_2.t(view, 2131363401) as Toolbar?
                                if (toolbar != null) {
                                    return ToolbarBinding(11, layout, toolbar)
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any lookup returned null; getResourceName turns the tracked ID into a
            // readable name for the message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun of(vararg names: String): ToolbarBinding {
            try {
                val blocks = arrayOfNulls<ByteBlock>(names.size)
                val buffer = ByteQueue()
                for (i in names.indices) {
                    // write the quoted name, then drop its leading byte
                    JsonWriterSupport.writeQuoted(buffer, names[i])
                    buffer.readByte()
                    blocks[i] = buffer.readByteBlock(buffer.size)
                }
                return ToolbarBinding(15, names.clone(), SelectOptions.of(blocks))
            } catch (e: IOException) {
                // The checked IOException is rethrown unchecked as an AssertionError, so callers
                // need not handle it.
                throw AssertionError(e)
            }
        }
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): AsyncCodecAdapter {
        val name = (configuration.codecInfo as CodecInfo).name
        var adapter: AsyncCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            Trace.beginSection("createCodec:" + name)
            codec = MediaCodec.createByCodecName(name)
            val format = configuration.format as MediaFormatInfo
            val sdkInt = DeviceInfo.sdkInt
            val enqueuer: InputEnqueuer
            val flags: Int
            // Below SDK 34, or below 35 for non-video formats, input is queued on a dedicated
            // handler thread with flags 0; otherwise CodecInputQueue is used with flags 4. For
            // example, SDK 34 with audio takes the threaded path and SDK 34 with video takes the
            // queue path.
            if (sdkInt < 34 || sdkInt < 35 && !MimeTypeUtil.isVideo(format.sampleMimeType)) {
                enqueuer = ThreadedInputEnqueuer(codec, (secondary as HandlerThreadSupplier).get() as HandlerThread)
                flags = 0
            } else {
                enqueuer = CodecInputQueue(3, codec)
                flags = 4
            }
            adapter = AsyncCodecAdapter(
                codec,
                (primary as HandlerThreadSupplier).get() as HandlerThread,
                enqueuer,
                configuration.loudnessController as o_2?
            )
            Trace.endSection()
            // Flag 8 is added only when no surface is given, the codec reports detached-surface
            // support and the SDK is at least 35.
            val surface = configuration.surface as Surface?
            val configureFlags =
                if (surface == null && (configuration.codecInfo as CodecInfo).detachedSurfaceSupported && sdkInt >= 35) {
                    flags or 8
                } else {
                    flags
                }
            AsyncCodecAdapter.configure(
                adapter,
                configuration.mediaFormat as MediaFormat?,
                surface,
                configuration.crypto as MediaCrypto?,
                configureFlags
            )
            return adapter
        } catch (e: Exception) {
            // On any failure, releases whichever object owns the codec (the adapter once it
            // exists, otherwise the bare codec) and rethrows, so the codec is not left allocated.
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * Clears the in-flight marker, then reports the error to every waiting session. The set is
     * copied and cleared first, so sessions that register again during these callbacks are kept
     * and are not part of this iteration. The code passed is 1 when the DRM threw the error and 3
     * otherwise.
     */
    fun onProvisionError(error: Exception, thrownByDrm: Boolean) {
        secondary = null
        val sessions = primary as HashSet<KeySession>
        val snapshot = FrozenList.copyOf(sessions)
        sessions.clear()
        val iterator = snapshot.listIterator(0)
        while (iterator.hasNext()) {
            val session = iterator.next() as KeySession
            session.onProvisionError(error, if (thrownByDrm) 1 else 3)
        }
    }

    /**
     * Adds the session to the waiting set. Only when no request is in flight does it become the
     * active session: its provisioning request is fetched and posted as message 1 to its handler,
     * with a new load ID and the current elapsed time. Later callers only join the set.
     */
    fun provisionRequired(session: KeySession) {
        (primary as HashSet<KeySession>).add(session)
        if (secondary as KeySession? != null) {
            return
        }
        secondary = session
        val request = session.drm.getProvisionRequest()
        session.currentProvisionRequest = request
        val handler = session.requestHandler
        handler.obtainMessage(
            1,
            RequestTask(LoadIds.counter.getAndIncrement(), true, SystemClock.elapsedRealtime(), request)
        ).sendToTarget()
    }

    /**
     * Mode 23: stops the codec first only on SDK 30 to 32. The finally block passes the codec to
     * the loudness object's D method on SDK 35 and later, then releases it, so release happens
     * even if stop throws.
     */
    override fun release() {
        val loudness = secondary as o_2?
        val codec = primary as MediaCodec
        try {
            val sdkInt = DeviceInfo.sdkInt
            if (sdkInt >= 30 && sdkInt < 33) {
                codec.stop()
            }
        } finally {
            if (DeviceInfo.sdkInt >= 35 && loudness != null) {
                loudness.D(codec)
            }
            codec.release()
        }
    }

    /**
     * Delegates to the wrapped MediaCodec with offset 0, using the platform CryptoInfo held by the
     * sample info.
     */
    override fun queueSecureInputBuffer(index: Int, info: SampleCryptoInfo, presentationTimeUs: Long, flags: Int) {
        (primary as MediaCodec).queueSecureInputBuffer(index, 0, info.platformInfo, presentationTimeUs, flags)
    }

    override fun setParameters(bundle: Bundle) {
        (primary as MediaCodec).setParameters(bundle)
    }

    override fun queueInputBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (primary as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * Releasing with render=false drops the buffer without displaying it.
     */
    override fun discardOutputBuffer(index: Int) {
        (primary as MediaCodec).releaseOutputBuffer(index, false)
    }

    override fun getOutputFormat(): MediaFormat {
        return (primary as MediaCodec).outputFormat
    }

    override fun flush() {
        (primary as MediaCodec).flush()
    }

    override fun detachOutputSurface() {
        (primary as MediaCodec).detachOutputSurface()
    }

    /**
     * Modes 3 to 13 return primary as their root view type. Any other mode, including non-binding
     * modes, casts primary to WidgetViewTopArticle and throws if it is anything else.
     */
    override fun getRoot(): View {
        return when (mode) {
            3 -> primary as ConstraintLayout
            4 -> primary as ConstraintLayout
            5 -> primary as CoordinatorLayout
            6 -> primary as ConstraintLayout
            7 -> primary as FrameLayout
            8 -> primary as FrameLayout
            9 -> primary as RelativeLayout
            10 -> primary as LinearLayout
            11 -> primary as AppBarLayout
            12 -> primary as ConstraintLayout
            13 -> primary as WidgetViewOfflineAction
            else -> primary as WidgetViewTopArticle
        }
    }

    @Throws(IOException::class)
    override fun parse(uri: Uri, stream: SourceInputStream): Any {
        val manifest = (primary as ManifestParser).parse(uri, stream) as CopyableManifest
        val keys = secondary as List<*>?
        if (keys != null && !keys.isEmpty()) {
            return manifest.copy(keys) as CopyableManifest
        }
        return manifest
    }

    /**
     * Wraps the inner factory's parser in a new mode-26 instance carrying the same key list, so
     * every parser this factory creates applies the keys.
     */
    override fun createPlaylistParser(multivariant: MultivariantPlaylist, previous: MediaPlaylist?): ManifestParser {
        return ToolbarBinding(
            26,
            (primary as PlaylistParserFactory).createPlaylistParser(multivariant, previous),
            secondary as List<*>?
        )
    }

    /**
     * Mode 20: traces of at most 1024 frames are returned unchanged. Otherwise trimmers run in
     * order, each given the original elements, and stop once a result has at most 1024 frames. If
     * the last result is still longer, the fallback trimmer handles it. For example, 3000 frames
     * with a first trimmer returning 800 stops after one step.
     */
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val trimmers = primary as Array<StackTraceTrimmer>
        var trimmed = elements
        for (i in trimmers.indices) {
            val trimmer = trimmers[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = trimmer.trim(elements)
        }
        if (trimmed.size > 1024) {
            return (secondary as FallbackTrimmer).trim(trimmed)
        }
        return trimmed
    }

    override fun renderOutputBuffer(index: Int, renderTimeNs: Long) {
        (primary as MediaCodec).releaseOutputBuffer(index, renderTimeNs)
    }

    /**
     * A zero timeout makes this return immediately, with -1 when no input buffer is free.
     */
    override fun dequeueInputBufferIndex(): Int {
        return (primary as MediaCodec).dequeueInputBuffer(0L)
    }

    /**
     * Loops past -3 (MediaCodec's output-buffers-changed code), so callers see only a buffer index
     * or another status code. The zero timeout keeps each attempt non-blocking.
     */
    override fun dequeueOutputBufferIndex(info: MediaCodec.BufferInfo): Int {
        var index: Int
        do {
            index = (primary as MediaCodec).dequeueOutputBuffer(info, 0L)
        } while (index == -3)
        return index
    }

    /**
     * Hands the callback a fresh copy of the stored padding on each call, so the initial values
     * stay unchanged across repeated inset dispatches.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val callback = primary as InsetsCallback
        val initial = secondary as Padding
        val padding = Padding()
        padding.start = initial.start
        padding.top = initial.top
        padding.end = initial.end
        padding.bottom = initial.bottom
        return callback.applyWithPadding(view, insets, padding)
    }

    /**
     * Wraps the callback in a FrameRenderBridge bound to this adapter, so MediaCodec's render
     * events reach the callback on the given handler.
     */
    override fun setOnFrameRenderedListener(callback: FrameRenderCallback, handler: Handler) {
        (primary as MediaCodec).setOnFrameRenderedListener(FrameRenderBridge(this, callback, 1), handler)
    }

    /**
     * Mode 1: invokes the reflected method statically with a fixed tag and the message. It falls
     * back when the method was not found or the invocation throws, so every message is logged
     * somewhere.
     */
    override fun log(message: String) {
        val fallback = primary as FallbackLogger
        val method = secondary as Method?
        if (method == null) {
            fallback.log(message)
            return
        }
        try {
            method.invoke(null, "Ktor Client", message)
        } catch (e: Throwable) {
            fallback.log(message)
        }
    }

    /**
     * Submits a fetch to the worker executor and blocks until it returns the settings JSON. When
     * JSON is present, it is parsed, cached to the file with its expiry, and the instance
     * identifier is stored in shared preferences. The settings are then published and the pending
     * settings task is completed. A null result changes nothing, and either way an already
     * completed null result is returned.
     */
    override fun onSuccess(value: Any?): AsyncResult {
        val controller = secondary as SettingsController
        val json = (primary as WorkerPool).worker.executor.submit(TaskCallable(1, this)).get() as JSONObject?
        var writer: FileWriter? = null
        if (json != null) {
            val settings: Settings = (controller.parser as SettingsStore).parse(json)
            val cache = controller.cache as SettingsStore
            val expiresAt = settings.expiresAt
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
            }
            try {
                // The expiry is put into the JSON before writing, so the cached copy carries it.
                json.put("expires_at", expiresAt)
                writer = FileWriter(cache.file as File)
                writer.write(json.toString())
                writer.flush()
            } catch (e: Exception) {
                // A failed cache write is only logged; the parsed settings are still logged,
                // stored and published below.
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
            } finally {
                IoUtil.closeOrLog(writer, "Failed to close settings writer.")
            }
            SettingsController.logSettings(json, "Loaded settings: ")
            val instanceId = (controller.request as SettingsRequest).instanceId
            val editor = (controller.context as Context)
                .getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
            editor.putString("existing_instance_identifier", instanceId)
            editor.apply()
            (controller.settings as AtomicReference<Any?>).set(settings)
            ((controller.settingsTask as AtomicReference<*>).get() as TaskSource).trySetResult(settings)
        }
        return AsyncResults.completed(null)
    }

    /**
     * Updates the group, then reposts the adapter's sync runnable, removing any pending post first
     * so that repeated clicks queue a single run. Returning true marks the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        (primary as PreferenceGroup).r0 = Int.MAX_VALUE
        val adapter = secondary as PreferenceListAdapter
        val handler = adapter.handler
        val syncRunnable = adapter.syncRunnable
        handler.removeCallbacks(syncRunnable)
        handler.post(syncRunnable)
        return true
    }

    override fun setVideoScalingMode(scalingMode: Int) {
        (primary as MediaCodec).setVideoScalingMode(scalingMode)
    }

    override fun getInputBuffer(index: Int): ByteBuffer? {
        return (primary as MediaCodec).getInputBuffer(index)
    }

    override fun setOutputSurface(surface: Surface) {
        (primary as MediaCodec).setOutputSurface(surface)
    }

    override fun getOutputBuffer(index: Int): ByteBuffer? {
        return (primary as MediaCodec).getOutputBuffer(index)
    }

    override fun createDefaultParser(): ManifestParser {
        return ToolbarBinding(26, (primary as PlaylistParserFactory).createDefaultParser(), secondary as List<*>?)
    }

    /**
     * Failed tasks pass through unchanged. A successful result bundle containing google.messenger
     * causes the stored data to be sent again through the RPC, continued with the default executor
     * and continuation. Any other result returns the original task.
     */
    override fun continueAfter(task: AsyncResult): Any {
        val rpc = primary as MessengerRpc
        val data = secondary as Bundle
        if (!task.isSuccessful()) {
            return task
        }
        val bundle: BaseBundle? = task.getResult() as Bundle?
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return rpc.send(data).continueWithTask(RpcExecutor.DEFAULT, RpcContinuation.DEFAULT)
        }
        return task
    }
}
