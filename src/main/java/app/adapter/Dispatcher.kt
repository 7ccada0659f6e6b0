/*
 * Dispatcher is one adapter class that answers many unrelated callback interfaces: database,
 * codec, logging, insets, loading, binder calls, object construction, listener notification,
 * detection and SQL binding. The `kind` field picks the branch in the methods that switch on it,
 * and `payload` holds the single collaborator that each method casts to the type it needs. Calling
 * a method whose expected type does not match the payload's runtime class fails with a
 * ClassCastException, so a given instance only serves the interfaces its constructor prepared it
 * for. The secondary constructors and the companion factory fix both values when the object is
 * built.
 */
package app.adapter

import access.AccessFilter
import analytics.StatsSession
import android.content.Context
import android.content.ContextWrapper
import android.location.Location
import android.media.MediaCodec
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.TextView
import api.ClientCall
import api.ListenerNotifier
import api.PendingMessage
import binder.BinderProxy
import binder.ParcelHelper
import bookmarks.BookmarksFragment
import checks.Errors
import client.RequestPayload
import client.ServiceClient
import codec.CodecAdapter
import codec.CodecAdapterFactory
import codec.InputBufferQueue
import app.ui.adapter.ToolbarBinding
import codecs.DefaultAdapterFactory
import collection.LongArrayList
import com.google.android.gms.location.LocationResult
import com.google.crypto.tink.shaded.protobuf.g_2
import com.google.crypto.tink.shaded.protobuf.h_2
import com.google.gson.internal.ObjectConstructor
import config.CodecConfiguration
import data.DataManager
import database.Database
import database.DatabaseCallback
import detection.DetectionListener
import detection.DetectionResult
import detection.DetectionSource
import diagnostics.LogListener
import drm.CryptoData
import enums.Ordinals
import events.EventPublisher
import events.LocationUpdatedEvent
import fonts.FixedState
import fonts.LoadObserver
import insets.InsetsListener
import insets.InsetsSnapshot
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ConcurrentModificationException
import java.util.EnumMap
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicReference
import json.JsonConfig
import json.JsonEncoder
import keys.KeySpec
import keys.PrefixType
import layout.InsetLayout
import loading.LoadCallback
import loading.LoadRunner
import loading.LoadTask
import logging.Logs
import media.MimeTypeTools
import media.TrackFormat
import notifications.NotificationDispatcher
import notifications.NotificationSession
import outcome.LoadOutcome
import pending.PendingState
import platform.DeviceInfo
import platform.LogWriter
import query.BoundQuery
import reflection.ReflectionUtils
import relay.DetectionRelay
import remote.RemoteClient
import remote.RemoteServiceProxy
import results.ResultFormat
import retry.RetryDecision
import session.AppComponent
import session.SessionConfig
import sql.SqlProgram
import sql.SqlQuery
import state.MutableValueState
import state.StateFactory
import state.StateOwner
import state.ValueState
import support.EmojiRuntime
import support.ValueHolder
import sync.LoadGate
import tasks.TaskCompletion
import text.TextViewHelper
import tracking.LocationUpdates

/**
 * `payload` is a var because the LongArray constructor can only store its list after delegating to
 * the primary constructor with null.
 */
class Dispatcher(val kind: Int, var payload: Any?) : DatabaseCallback, CodecAdapterFactory, InputBufferQueue, LogListener, BookmarksFragment, InsetsListener, LoadCallback, ClientCall, ObjectConstructor<Any?>, ListenerNotifier, DetectionListener, SqlQuery {

    /**
     * The flag is ignored and the payload stays null, so only methods that never read the payload
     * work on such an instance.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * The function becomes the payload that onDatabase later invokes; the cast there is unchecked,
     * so a function with other parameter types fails only when it is called.
     */
    constructor(block: Function1<*, *>) : this(kind = 1, payload = block)

    /**
     * Only the host is kept as the payload; the session config is not stored.
     */
    constructor(host: AppComponent, config: SessionConfig) : this(kind = 6, payload = host)

    override fun onTimestamp(value: Long) {
    }

    /**
     * The payload depends on the kind: 5 gets an empty insertion-ordered set, 19 an empty atomic
     * reference, and every other kind a state from StateFactory.create(false).
     */
    constructor(kind: Int) : this(kind = kind, payload = when (kind) {
        5 -> LinkedHashSet<Any>()
        19 -> AtomicReference<Any?>(null)
        else -> StateFactory.create(false)
    })

    /**
     * Kind 12 wraps the view in a TextViewHelper and keeps that helper as the payload.
     */
    constructor(textView: TextView) : this(kind = 12,
        payload = TextViewHelper(textView))

    /**
     * Builds a growable long list holding a copy of the given values, or an empty one with
     * room for 16 values when none are given.
     */
    constructor(capacity: LongArray?) : this(kind = 23, payload = null) {
        val list: LongArrayList
        if (capacity != null) {
            // Copying first means later writes to the caller's array do not reach the list.
            val values = capacity.copyOf()
            list = LongArrayList(values.size)
            // The insertion point is the list's current size, so the values are appended after any
            // existing elements.
            val index = list.size
            if (index < 0) {
                Errors.fail("")
            }
            if (values.isNotEmpty()) {
                val required = values.size + index
                val content = list.content
                // Growth takes the larger of the required size and 1.5 times the old capacity,
                // e.g. capacity 4 with 5 required becomes max(5, 6) = 6.
                if (content.size < required) {
                    list.content = content.copyOf(maxOf(required, content.size * 3 / 2))
                }
                val target = list.content
                val size = list.size
                // Existing elements from the insertion point on are shifted right to make room;
                // when inserting at the end this copy is skipped.
                if (index != size) {
                    target.copyInto(target, values.size + index, index, size)
                }
                values.copyInto(target, index, 0, values.size)
                // The size is raised only after the values are in place, so it never counts slots
                // that are not yet filled.
                list.size += values.size
            }
        } else {
            list = LongArrayList(16)
        }
        // The list built above replaces the null passed to the primary constructor.
        payload = list
    }

    override fun startTimestamp(): Long {
        return 0L
    }

    override fun timestamp(): Long {
        // The payload must be a DataManager here, unlike startTimestamp, which returns 0 without
        // reading it.
        return (payload as DataManager).timestamp
    }

    /**
     * Binding starts at position 1, matching SQL's 1-based parameters, so slot 0 of each array is
     * never read. Type code 1 binds a long, 2 a double, 3 a string, 4 a blob and 5 a null, and
     * other codes bind nothing. bindDouble takes the value before the index. A null string or blob
     * in a slot marked 3 or 4 throws at the `!!`.
     */
    override fun bindTo(program: SqlProgram) {
        val query = payload as BoundQuery
        for (i in 1..<query.bindingTypes.size) {
            when (query.bindingTypes[i]) {
                1 -> program.bindLong(i, query.longBindings[i])
                2 -> program.bindDouble(query.doubleBindings[i], i)
                3 -> program.bindString(i, query.stringBindings[i]!!)
                4 -> program.bindBlob(i, query.blobBindings[i]!!)
                5 -> program.bindNull(i)
            }
        }
    }

    override fun sqlText(): String {
        return (payload as BoundQuery).sql
    }

    override fun awaitQueueing() {
        /* do nothing */
    }

    override fun clear() {
        /*do nothing */
    }

    override fun flush() {
    }

    override fun start() {
    }

    override fun onLog(priority: Int, tag: String?, message: String?, error: Throwable?) {
        // Only the session mode name, tag and message are logged; priority and error are dropped.
        com.google.android.gms.internal.play_billing.u0_2.p("Stats -> ${(payload as StatsSession).mode.name} -> onLog (consentFree - IOMB_AT): tag=$tag, message=$message")
    }

    /**
     * Left, top and right insets are copied into the layout before it reapplies them. The bottom
     * inset is not copied, and the same snapshot is returned unchanged.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        with(payload as InsetLayout) {
            insetLeft = insets.left()
            insetTop = insets.top()
            insetRight = insets.right()
            applyInsets()
        }
        return insets
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDatabase(database: Database): Any? {
        return (payload as (Database) -> Any?).invoke(database)
    }

    /**
     * The request is written as a presence flag (0 for null, 1 otherwise) followed by its parcel
     * form, after the proxy's interface token. The transaction passes a null reply parcel, so
     * nothing is read back. The parcel is recycled even if transact throws. In that case the
     * exception propagates and the task completion is never given a result.
     */
    override fun accept(o1: Any?, o2: Any?) {
        val client: ServiceClient = o1 as RemoteClient
        val taskCompletion = o2 as TaskCompletion
        val proxy: BinderProxy = client.service() as RemoteServiceProxy
        val request = payload as RequestPayload?
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        ParcelHelper.marker
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        try {
            proxy.remote.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        taskCompletion.setResult(null)
    }

    override fun isSupported(source: DetectionSource): Boolean {
        return false
    }

    override fun construct(): Any?
    {
        // Kind 21 builds an EnumMap, and any other kind calls a no-argument constructor held in
        // the payload.
        when(kind) {
            21 -> {
                val type = payload as Type
                // The key enum comes from the first type argument, so a raw EnumMap type or a
                // non-class argument such as a wildcard is rejected with the same message.
                if (type !is ParameterizedType) {
                    throw com.google.gson.o_2("Invalid EnumMap type: $type", 12)
                }
                val elementType = type.actualTypeArguments[0]
                if (elementType !is Class<*>) {
                    throw com.google.gson.o_2("Invalid EnumMap type: $type", 12)
                }
                @Suppress("UNCHECKED_CAST")
                return EnumMap<Nothing, Any?>(elementType as Class<Nothing>)
            }

            else -> {
                val constructor = payload as Constructor<*>
                try {
                    return constructor.newInstance()

                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionUtils.describe(constructor) + "' with no args", e)
                } catch (e: InvocationTargetException) {
                    // The wrapper carries the exception thrown inside the constructor instead of
                    // the reflective wrapper around it.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionUtils.describe(constructor) + "' with no args",
                        e.cause)
                } catch (e: IllegalAccessException) {
                    val accessFilter: AccessFilter = ReflectionUtils.accessFilter
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e)
                }
            }
        }
    }

    override fun onLoadCompleted(task: LoadTask, elapsedMs: Long, loadDurationMs: Long) {
        val outcome = (payload as LoadOutcome)
        // The gate flag is read under its lock, but completion runs after the lock is released.
        val open = synchronized(LoadGate.lock) {
            LoadGate.open
        }
        if (!open) {
            // When the gate is closed the outcome is not completed; its callback instead gets an
            // IOException wrapping a ConcurrentModificationException.
            outcome.callback.onError(IOException(ConcurrentModificationException()))
            return
        }
        outcome.complete()
    }

    override fun onLoadCanceled(task: LoadTask, elapsedMs: Long, loadDurationMs: Long, released: Boolean) {
    }

    override fun onLoadError(task: LoadTask, elapsedMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): RetryDecision {
        val outcome = (payload as LoadOutcome)
        // Every error is forwarded and the load is never retried, whatever the error count.
        outcome.callback.onError(error)
        return LoadRunner.NO_RETRY
    }

    override fun detect(source: DetectionSource): DetectionResult? {
        return null
    }

    override fun onDetected(source: DetectionSource, format: ResultFormat, extras: Map<*, *>?, timestamp: Long) {
        (payload as DetectionRelay).onDetected(source, format, extras, timestamp)
    }

    override fun notifyListener(listener: Any) {
        // Kind 24 stores a location result, and every other kind flushes a pending notification.
        when (kind) {
            24 -> {
                val updates = listener as LocationUpdates
                val locationResult = payload as LocationResult

                // The last entry of the result list is taken; an empty list yields null and goes
                // to the error branch.
                val location = locationResult.a.lastOrNull() as Location?
                val logger = Logs.tree
                logger.debug("Location -> onLocationResult: googleLocation=$location")

                if (location != null) {
                    logger.debug("Location -> Received location: $location")
                    val store = updates.owner.preferenceStore()
                    val latitude = location.latitude
                    val longitude = location.longitude
                    val editor = store.preferences.edit()
                    // Coordinates are saved as one "latitude,longitude" string, e.g. "48.2,16.37".
                    // The event is published only after apply, which writes in the background.
                    editor.putString("LAST_LOCATION_COORDINATES", "$latitude,$longitude")
                    editor.apply()
                    EventPublisher.publish(LocationUpdatedEvent(true))
                } else {
                    logger.error("Location -> Failed receiving location, last location is null.")
                }
            }

            else -> {
                // The cast only checks the listener's type; a listener of any other type throws
                // here.
                listener as LocationUpdates
                val state: PendingState = (payload as NotificationSession).pendingState

                // Clearing the active flag and taking the message happen under the same lock on
                // the state. Dispatch then runs outside the lock, so the dispatcher is not called
                // while it is held.
                val message = synchronized(state) {
                    state.active = false
                    (state.holder as ValueHolder).value as PendingMessage?
                }

                if (message != null) {
                    (state.dispatcher as NotificationDispatcher).dispatch(message, 2441)
                }
            }
        }
    }

    fun notifyVisibilityChanged(view: View, id: Int, visible: Boolean) {
        val autofillManager = payload as AutofillManager
        autofillManager.notifyViewVisibilityChanged(view, id, visible)
    }

    /**
     * The buffer offset is always 0.
     */
    override fun queueSecureInput(index: Int, cryptoData: CryptoData, presentationTimeUs: Long, flags: Int) {
        (payload as MediaCodec).queueSecureInputBuffer(
            index,
            0,
            cryptoData.frameworkCryptoInfo,
            presentationTimeUs,
            flags)
    }

    /**
     * Data is always read from offset 0 of the input buffer, for `size` bytes.
     */
    override fun queueInput(
        index: Int,
        size: Int,
        presentationTimeUs: Long,
        flags: Int,
    ) {
        (payload as MediaCodec).queueInputBuffer(
            index,
            0,
            size,
            presentationTimeUs,
            flags)
    }

    override fun setParameters(bundle: Bundle) {
        (payload as MediaCodec).setParameters(bundle)
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter {
        // From API 31 on the context is null, so the asynchronous adapter is always chosen.
        // Between 23 and 30 the payload must be a ContextWrapper, and the feature check decides;
        // below 23 the default factory is used. For example, API 29 with the feature gets the
        // asynchronous adapter, while API 26 gets the default.
        val sdkInt = DeviceInfo.sdkInt
        if (sdkInt >= 23) {
            // Below API 31 the asynchronous adapter is only used on Amazon TV devices from API 28 on.
            val context: Context? = if (sdkInt < 31) (payload as ContextWrapper) else null
            if (context == null || (sdkInt >= 28 && context.packageManager.hasSystemFeature("com.amazon.hardware.tv_screen"))) {
                val trackType = MimeTypeTools.trackTypeOf((configuration.format as TrackFormat).mimeType)
                LogWriter.info("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + DeviceInfo.trackTypeName(trackType))
                return ToolbarBinding(trackType).createAdapter(configuration)
            }
        }
        return DefaultAdapterFactory(7).createAdapter(configuration)
    }

    override fun shutdown() {
    }

    /**
     * The method only checks the payload's type and throws a ClassCastException if it is not a
     * StateOwner.
     */
    fun verifyBinding() {
        payload as StateOwner
    }

    companion object {
        @JvmStatic
        fun createKey(typeUrl: String, bytes: ByteArray): Dispatcher {
            val key = KeySpec.newBuilder()
            key.c()
            KeySpec.setTypeUrl(key.b as KeySpec, typeUrl)
            val value: g_2 = h_2.e(0, bytes, bytes.size)
            key.c()
            KeySpec.setValue(key.b as KeySpec, value)
            val prefixIndex =
                Ordinals.indexOf(1)
            val outputPrefixType: PrefixType
            when (prefixIndex) {
                0 -> outputPrefixType = PrefixType.TINK
                1 -> outputPrefixType = PrefixType.LEGACY
                2 -> outputPrefixType = PrefixType.RAW
                3 -> outputPrefixType = PrefixType.CRUNCHY
                else -> throw IllegalArgumentException("Unknown output prefix type")
            }
            key.c()
            KeySpec.setPrefixType(key.b as KeySpec, outputPrefixType)
            return Dispatcher(29, key.a() as KeySpec)
        }

    }



    fun toJson(o: Any?): String {
        val writer = StringWriter()
        try {
            val config = payload as JsonConfig
            // The encoder takes its object encoders, value encoders, fallback encoder and null
            // handling from the JsonConfig payload.
            val encoder: JsonEncoder =
                JsonEncoder(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls)
            encoder.add(o)
            encoder.finish()
            encoder.jsonWriter.flush()
        } catch (e: IOException) {
            // Shouldn't happen, because we're writing to a StringWriter
        }
        // If an IOException were caught, whatever had been written up to that point would be
        // returned as the result.
        return writer.toString()
    }

    fun obtainValue(): ValueState {
        val runtime = EmojiRuntime.get()
        // When the runtime reports load state 1 a fixed true state is returned. Otherwise a
        // mutable state starting at false is returned, after registering a LoadObserver that holds
        // that state and this dispatcher.
        return if (runtime.loadState() == 1) FixedState(true)
        else StateFactory.create(false).also { state: MutableValueState ->
            runtime.registerCallback(LoadObserver(state, this))
        }
    }


}
