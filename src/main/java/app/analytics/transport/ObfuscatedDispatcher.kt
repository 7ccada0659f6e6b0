/*
 * Stores, reads and reports analytics events in SQLite, and also carries small callbacks for media
 * sessions, coroutine and executor futures, window insets, a consent SDK and push-token handling.
 * One class implements all these callback interfaces: switchId picks the branch inside compute,
 * apply and attach, while the other methods ignore it and cast the three fields to fixed types.
 * The event path starts in execute. It wraps the store, event and destination in a new instance
 * with switchId 6 and passes it to store.inTransaction, whose input the case 6 branch treats as
 * the open database. Every branch casts fieldB, fieldC and fieldD without checks, so an instance
 * must be built with the types its branch expects.
 */
package app.analytics.transport

import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.appcompat.R
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.Toolbar
import app.ui3.BaseActivity
import app.util.logVerbose
import app.util.setOptionalTopBottomMargins
import builders.MetricsBuilder
import callbacks.Receiver
import cancellation.CancellationSource
import com.google.firebase.messaging.FirebaseMessaging
import common.ListenerEvent
import common.MediaUtil
import common.ValueConsumer
import concurrent.AsyncTransform
import concurrent.ListenableResult
import concurrent.SettableResult
import context.CoroutineEnv
import coroutine.CoroutineBuilders
import coroutine.CoroutineJob
import coroutine.JobKey
import coroutine.StartMode
import coroutines.SuspendBody
import diagnostics.TransportLog
import dispatch.DispatchRunnable
import encoding.PayloadEncoding
import fcm.BroadcastProcessor
import fcm.StoredToken
import functions.Producer
import functions.SuspendBlock
import futures.FutureCompleter
import futures.FutureResolver
import guards.ControllerGuard
import io.didomi.sdk.Didomi
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.functionalinterfaces.DidomiVendorStatusListener
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import jobs.JobRunnable
import logging.LogManager
import mediasource.LoadData
import mediasource.PeriodId
import mediasource.SourceListener
import metrics.ClientMetricsReport
import metrics.DropReason
import metrics.DroppedEvent
import metrics.DroppedEventsBySource
import metrics.GlobalMetrics
import metrics.StorageStats
import metrics.TimeWindow
import persistence.SqlEventStore
import persistence.StoreConfig
import persistence.StoreFunction
import persistence.StoredEvent
import playback.PlaybackListener
import player.PlayerInfoHolder
import priorities.PriorityCodec
import records.EventRecordBuilder
import routing.RoutedRunnable
import scheduling.EventScheduler
import session.ControllerAction
import session.ControllerInfo
import session.CustomCommand
import session.ItemsCommand
import session.PlayerInfo
import session.PositionedItems
import session.PositionedItemsCommand
import session.SessionHost
import session.SessionImpl
import session.SessionResult
import source.SourceEventDispatcher
import synchronization.GuardedSection
import tasks.CompletionSource
import tasks.PendingResult
import tasks.SuccessStep
import tasks.TaskContinuation
import taskutil.TaskResults
import tokens.CancellationToken
import transport.Destination
import transport.EventRecord
import transport.Payload
import viewcompat.InsetsListener
import viewcompat.WindowInsetsWrapper
import work.CompleterRunnable
import work.FlagRunnable
import app.work.FutureCoroutine
import work.SameThreadExecutor

// switchId selects which of the bundled behaviours an instance performs; the fields hold its captured values.
class ObfuscatedDispatcher(
    val fieldB: Any?,
    val fieldC: Any?,
    val fieldD: Any?,
    val switchId: Int
) : TaskContinuation, GuardedSection, ListenerEvent, ControllerAction, AsyncTransform, StoreFunction, ValueConsumer,
    SuccessStep, Receiver, DidomiCallable, InsetsListener, FutureResolver {

    /**
     * Builds the coroutine variant: switchId 15 falls to the else branch of attach, which reads
     * these three values as the context, start mode and body.
     */
    constructor(context: CoroutineEnv, start: StartMode, block: SuspendBlock) : this(
        context,
        start,
        block as SuspendBody,
        15
    )

    /**
     * Runs one of three database steps chosen by switchId: 6 inserts an event, 7 turns a query
     * cursor into stored events, and any other value builds a metrics report from a drop-count
     * cursor.
     */
    override fun compute(input: Any?): Any? {
        return when (switchId) {
            6 -> {
                val store = fieldB as SqlEventStore
                val event = fieldC as EventRecord
                val payload = event.payload
                val transportName = event.transportName
                val destination = fieldD as Destination
                val database = input as SQLiteDatabase
                // Used size is page_size times page_count; for example, 4096 bytes times 100 pages
                // gives 409600 bytes, which is compared against the configured maximum.
                val pageCount = store.database.compileStatement("PRAGMA page_count").simpleQueryForLong()
                val usedBytes = store.database.compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.config
                val eventId: Long
                // When the database is at or over its limit the event is not written: one
                // CACHE_FULL drop is recorded under this transport name and -1 is returned instead
                // of a row id.
                if (usedBytes >= config.maxStorageBytes) {
                    store.recordDrop(1L, DropReason.CACHE_FULL, transportName)
                    eventId = -1L
                } else {
                    // Reuses the transport context row for this destination if one exists, so
                    // events point at an existing context by id rather than adding another.
                    val existingContextId = SqlEventStore.findContextId(database, destination)
                    val contextId: Long
                    if (existingContextId != null) {
                        contextId = existingContextId
                    } else {
                        val values = ContentValues()
                        values.put("backend_name", destination.backendName)
                        values.put("priority", PriorityCodec.toValue(destination.priority))
                        // A new context starts with next_request_ms 0; extras, when present, are
                        // stored as a Base64 string using the default flags.
                        values.put("next_request_ms", 0)
                        val extras = destination.extras
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, 0))
                        }
                        contextId = database.insert("transport_contexts", null, values)
                    }
                    val maxBlobBytes = config.maxBlobBytesPerRow
                    val bytes = payload.bytes
                    // A payload exactly equal to the per-row limit still counts as inline; only
                    // strictly larger payloads are split.
                    val inline = bytes.size <= maxBlobBytes
                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", transportName)
                    values.put("timestamp_ms", event.eventMillis)
                    values.put("uptime_ms", event.uptimeMillis)
                    values.put("payload_encoding", payload.encoding.name)
                    values.put("code", event.code)
                    values.put("num_attempts", 0)
                    values.put("inline", inline)
                    // Non-inline events keep an empty array in this column, and readers must
                    // rebuild the payload from event_payloads.
                    values.put("payload", if (inline) bytes else ByteArray(0))
                    values.put("product_id", event.productId)
                    values.put("pseudonymous_id", event.pseudonymousId)
                    values.put("experiment_ids_clear_blob", event.experimentIdsClear)
                    values.put("experiment_ids_encrypted_blob", event.experimentIdsEncrypted)
                    // The new row id is needed before the chunk and metadata rows, which reference
                    // it through event_id.
                    val insertedId = database.insert("events", null, values)
                    // Payloads too large for one row are stored in numbered chunks
                    if (!inline) {
                        // For example, 2500 bytes with a 1000-byte limit gives ceil(2.5) = 3
                        // chunks covering bytes 0-1000, 1000-2000 and 2000-2500, numbered 1 to 3.
                        val chunkCount = Math.ceil(bytes.size.toDouble() / maxBlobBytes).toInt()
                        for (sequence in 1..chunkCount) {
                            val chunk = Arrays.copyOfRange(
                                bytes,
                                (sequence - 1) * maxBlobBytes,
                                Math.min(sequence * maxBlobBytes, bytes.size)
                            )
                            val chunkValues = ContentValues()
                            chunkValues.put("event_id", insertedId)
                            chunkValues.put("sequence_num", sequence)
                            chunkValues.put("bytes", chunk)
                            database.insert("event_payloads", null, chunkValues)
                        }
                    }
                    // Each metadata entry becomes its own row tied to the event; keys and values
                    // are cast to String, so any other type throws here.
                    for (entry in Collections.unmodifiableMap(event.metadata).entries) {
                        val metadataValues = ContentValues()
                        metadataValues.put("event_id", insertedId)
                        metadataValues.put("name", entry.key as String)
                        metadataValues.put("value", entry.value as String)
                        database.insert("event_metadata", null, metadataValues)
                    }
                    eventId = insertedId
                }
                // The result is the inserted event's row id, or -1 from the full-storage branch.
                eventId
            }
            7 -> {
                val store = fieldB as SqlEventStore
                val events = fieldC as ArrayList<StoredEvent>
                val destination = fieldD as Destination
                val cursor = input as Cursor
                // Expects columns in a fixed order: 0 id, 1 transport name, 2 timestamp, 3 uptime,
                // 4 encoding name, 5 inline payload, 6 code, 7 inline flag, 8 product id, 9
                // pseudonymous id, 10 and 11 experiment id blobs.
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val builder = EventRecordBuilder()
                    builder.metadata = HashMap<String, String>()
                    // A null transport name stops the whole read with NullPointerException, and
                    // events added before it stay in the list.
                    val transportName = cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.transportName = transportName
                    builder.eventMillis = cursor.getLong(2)
                    builder.uptimeMillis = cursor.getLong(3)
                    // Inline rows carry the payload in column 5; the others rebuild it from
                    // event_payloads rows keyed by this id.
                    if (inline) {
                        val encodingName = cursor.getString(4)
                        // A null encoding name falls back to SqlEventStore.defaultEncoding, and
                        // the chunked branch below uses the same rule.
                        val encoding =
                            if (encodingName == null) SqlEventStore.defaultEncoding else PayloadEncoding(encodingName)
                        val blob = cursor.getBlob(5)
                        builder.payload = Payload(encoding, blob)
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding =
                            if (encodingName == null) SqlEventStore.defaultEncoding else PayloadEncoding(encodingName)
                        // Chunks are read ordered by sequence_num, so they join back in the order
                        // they were split.
                        val chunkCursor = store.database.query(
                            "event_payloads", arrayOf("bytes"), "event_id = ?",
                            arrayOf(id.toString()), null, null, "sequence_num"
                        )
                        // Reassemble the chunked payload in sequence order
                        val bytes = try {
                            // The first pass collects chunks and sums their size so the joined
                            // array is allocated once; the second pass copies each chunk at a
                            // running offset. The chunk cursor is closed even if reading fails.
                            val chunks = ArrayList<ByteArray>()
                            var totalSize = 0
                            while (chunkCursor.moveToNext()) {
                                val blob = chunkCursor.getBlob(0)
                                chunks.add(blob)
                                totalSize += blob.size
                            }
                            val joined = ByteArray(totalSize)
                            var offset = 0
                            for (index in 0 until chunks.size) {
                                val chunk = chunks[index]
                                System.arraycopy(chunk, 0, joined, offset, chunk.size)
                                offset += chunk.size
                            }
                            joined
                        } finally {
                            chunkCursor.close()
                        }
                        builder.payload = Payload(encoding, bytes)
                    }
                    // Optional columns are set only when they are not SQL NULL, leaving the
                    // builder's defaults in place otherwise.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }
                    if (!cursor.isNull(8)) {
                        builder.productId = cursor.getInt(8)
                    }
                    if (!cursor.isNull(9)) {
                        builder.pseudonymousId = cursor.getString(9)
                    }
                    if (!cursor.isNull(10)) {
                        builder.experimentIdsClear = cursor.getBlob(10)
                    }
                    if (!cursor.isNull(11)) {
                        builder.experimentIdsEncrypted = cursor.getBlob(11)
                    }
                    // Each built event goes into the caller's list from fieldC, paired with its
                    // row id and the captured destination; the branch itself returns null.
                    val event = builder.build()
                    events.add(StoredEvent(id, destination, event))
                }
                null
            }
            else -> {
                val store = fieldB as SqlEventStore
                val droppedBySource = fieldC as HashMap<String, MutableList<DroppedEvent>>
                val builder = fieldD as MetricsBuilder
                val cursor = input as Cursor
                // Each row is a source name, a reason code and a count; rows for the same source
                // are grouped into one list.
                while (cursor.moveToNext()) {
                    val sourceName = cursor.getString(0)
                    val reasonCode = cursor.getInt(1)
                    // Code 0 and any code outside 1 to 6 both end as REASON_UNKNOWN, but only
                    // out-of-range codes log a warning: 7 warns, 0 does not.
                    var reason = DropReason.REASON_UNKNOWN
                    if (reasonCode != 0) {
                        when (reasonCode) {
                            1 -> reason = DropReason.MESSAGE_TOO_OLD
                            2 -> reason = DropReason.CACHE_FULL
                            3 -> reason = DropReason.PAYLOAD_TOO_BIG
                            4 -> reason = DropReason.MAX_RETRIES_REACHED
                            5 -> reason = DropReason.INVALID_PAYLOD
                            6 -> reason = DropReason.SERVER_ERROR
                            else -> TransportLog.warn(
                                "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                reasonCode
                            )
                        }
                    }
                    val count = cursor.getLong(2)
                    // The list for a source is created on its first row and reused for later rows
                    // with the same name.
                    if (!droppedBySource.containsKey(sourceName)) {
                        droppedBySource.put(sourceName, ArrayList())
                    }
                    (droppedBySource.get(sourceName) as MutableList<DroppedEvent>).add(DroppedEvent(count, reason))
                }
                // Sources are appended to the builder in HashMap iteration order, which need not
                // match the order the rows arrived in.
                for (entry in droppedBySource.entries) {
                    val sourceEvents = DroppedEventsBySource(entry.key, Collections.unmodifiableList(entry.value))
                    (builder.sources as ArrayList<DroppedEventsBySource>).add(sourceEvents)
                }
                // The window runs from the stored last upload time to the clock's current time.
                val now = store.clock.time
                val database = store.database
                // The read runs inside a transaction that is marked successful only after the
                // value is read. The cursor is closed first, and endTransaction runs in every
                // case.
                database.beginTransaction()
                val window = try {
                    val windowCursor = database.rawQuery(
                        "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                        arrayOf<String>()
                    )
                    val result = try {
                        windowCursor.moveToNext()
                        val lastUpload = windowCursor.getLong(0)
                        TimeWindow(lastUpload, now)
                    } finally {
                        windowCursor.close()
                    }
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                builder.window = window
                val pageCount = store.database.compileStatement("PRAGMA page_count").simpleQueryForLong()
                val usedBytes = store.database.compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                // Storage stats pair the current database size with the maximum from
                // StoreConfig.DEFAULT.
                val maxBytes = StoreConfig.DEFAULT.maxStorageBytes
                val storageStats = StorageStats(usedBytes, maxBytes)
                builder.globalMetrics = GlobalMetrics(storageStats)
                builder.appNamespace = store.packageNameProvider.get() as String
                // Assembles the report from the builder's fields and wraps the source list as
                // unmodifiable.
                ClientMetricsReport(
                    builder.window as TimeWindow,
                    Collections.unmodifiableList(builder.sources as ArrayList<DroppedEventsBySource>),
                    builder.globalMetrics as GlobalMetrics,
                    builder.appNamespace as String
                )
            }
        }
    }

    /**
     * Both branches schedule a session command for a controller and return a SettableResult;
     * switchId 4 handles positioned items, and any other value handles a plain item list.
     */
    override fun apply(input: Any?): ListenableResult {
        return when (switchId) {
            4 -> {
                val session = fieldB as SessionImpl
                val controller = fieldC as ControllerInfo
                val command = fieldD as PositionedItemsCommand
                val items = input as PositionedItems
                val handler = session.handler
                // The command work is wrapped in ControllerGuard with the controller. That guarded
                // task, SessionResult(0) and the future are bundled in a DispatchRunnable handed
                // to MediaUtil.postOrRun with the session's handler.
                val task = DispatchRunnable(session, command, items, 7)
                val guardedTask = ControllerGuard(session, controller, task)
                val successResult = SessionResult(0)
                val future = SettableResult()
                MediaUtil.postOrRun(handler, DispatchRunnable(future, guardedTask, successResult, 19))
                future
            }
            else -> {
                val session = fieldB as SessionImpl
                val controller = fieldC as ControllerInfo
                val command = fieldD as ItemsCommand
                val items = input as List<*>
                val handler = session.handler
                // Same shape as case 4, but uses RoutedRunnable, which also takes the controller
                // and the item list.
                val task = RoutedRunnable(session, command, controller, items, 10)
                val guardedTask = ControllerGuard(session, controller, task)
                val successResult = SessionResult(0)
                val future = SettableResult()
                MediaUtil.postOrRun(handler, DispatchRunnable(future, guardedTask, successResult, 19))
                future
            }
        }
    }

    /**
     * Stores one event and then asks the work scheduler to handle its destination; the method
     * always returns null.
     */
    override fun execute(): Any? {
        val scheduler = fieldB as EventScheduler
        val destination = fieldC as Destination
        val event = fieldD as EventRecord

        val store = scheduler.eventStore as SqlEventStore
        val priority = destination.priority
        val eventName = event.transportName
        val targetName = destination.backendName
        val tag = "TRuntime.".concat("SQLiteEventStore")
        // Level 3 is Log.DEBUG, so the message string is built only when debug logging is enabled
        // for this tag.
        if (Log.isLoggable(tag, 3)) Log.d(
            tag,
            "Storing event with priority=" + priority + ", name=" + eventName + " for destination " + targetName
        )

        // The insert runs in a new instance with switchId 6 under the store's transaction; the
        // returned row id is cast to Long but not used.
        store.inTransaction(
            ObfuscatedDispatcher(
                store,
                event,
                destination,
                6
            )
        ) as Long
        // Scheduling comes only after inTransaction has returned, so it always follows the insert
        // attempt.
        scheduler.workScheduler.schedule(destination, 1, false)
        return null
    }

    override fun accept(value: Any?) {
        // The window index is read from the dispatcher each time a listener is called, not when
        // this instance was built.
        val dispatcher = fieldB as SourceEventDispatcher
        val periodId = fieldC as PeriodId?
        val loadData = fieldD as LoadData
        (value as SourceListener).onDownstreamChanged(dispatcher.windowIndex, periodId, loadData)
    }

    /**
     * Forwards the captured Didomi instance, string and listener unchanged to Didomi.a.
     */
    override fun call() {
        Didomi.a(fieldB as Didomi, fieldC as String, fieldD as DidomiVendorStatusListener)
    }

    override fun runFor(controller: ControllerInfo) {
        val host = fieldB as SessionHost
        val command = fieldC as CustomCommand
        // A null bundle is replaced with Bundle.EMPTY, so the callback always receives a non-null
        // Bundle.
        val args = fieldD as Bundle? ?: Bundle.EMPTY
        host.sessionCallback.onCustomCommand(controller, command, args)
    }

    /**
     * Links a FutureCompleter to work. switchId 14 runs a producer on an executor, and any other
     * value starts a coroutine; both register a cancel listener on the completer's cancellation
     * future when it exists.
     */
    override fun attach(completer: FutureCompleter): Any? {
        return when (switchId) {
            14 -> {
                val executor = fieldB as Executor
                val debugTag = fieldC as String
                val block = fieldD as Producer
                // FlagRunnable sets this flag when the cancellation future fires, and the
                // CompleterRunnable on the executor shares the same flag.
                val cancelled = AtomicBoolean(false)
                val cancelListener = FlagRunnable(cancelled, 0)
                val directExecutor = SameThreadExecutor.INSTANCE
                val cancellation = completer.cancellationFuture
                if (cancellation != null) {
                    cancellation.addListener(cancelListener, directExecutor)
                }
                executor.execute(CompleterRunnable(cancelled, completer, block, 0))
                // The debug tag is returned as this attach call's result.
                debugTag
            }
            else -> {
                val context = fieldB as CoroutineEnv
                val start = fieldC as StartMode
                val body = fieldD as SuspendBody
                // The job may be null when the context has none; JobRunnable still receives it and
                // runs when cancellation fires.
                val job = context.get(JobKey.KEY) as CoroutineJob?
                val cancelJob = JobRunnable(24, job)
                val directExecutor = SameThreadExecutor.INSTANCE
                val cancellation = completer.cancellationFuture
                if (cancellation != null) {
                    cancellation.addListener(cancelJob, directExecutor)
                }
                // Starts the body wrapped in FutureCoroutine with the completer, in a scope built
                // from the context, and returns the call's result.
                CoroutineBuilders.asyncWithDefaults(
                    CoroutineBuilders.scopeOf(context),
                    null,
                    start,
                    FutureCoroutine(body as SuspendBlock, completer, null),
                    1
                )
            }
        }
    }

    override fun invoke(listener: Any?) {
        val previous = fieldB as PlayerInfoHolder
        val current = fieldC as PlayerInfoHolder
        val reason = fieldD as Int?
        val playbackListener = listener as PlaybackListener
        // Both positions come from the holders' PlayerInfo, so the listener receives the old and
        // new position together with the reason, which may be null.
        val oldPosition = (previous.info as PlayerInfo).sessionPositionInfo.positionInfo
        val newPosition = (current.info as PlayerInfo).sessionPositionInfo.positionInfo
        playbackListener.onPositionDiscontinuity(reason, oldPosition, newPosition)
    }

    /**
     * Splits the system insets between the root view, the toolbar and the screen content, then
     * returns CONSUMED.
     */
    override fun onApplyInsets(v: View, windowInsets: WindowInsetsWrapper): WindowInsetsWrapper {
        val activity = fieldB as BaseActivity
        val toolbar = fieldC as Toolbar
        val screenRoot = fieldD as View
        val decorView = activity.window.decorView

        // Status bar height comes from the decor view's root insets, while the other sides come
        // from the insets passed in.
        val rootWindowInsets = decorView.rootWindowInsets

        val statusBarHeight =
            rootWindowInsets.getInsets(WindowInsets.Type.statusBars()).top
        val insets = windowInsets.impl.getInsets(647)
        val logger = LogManager.logger
        logVerbose(
            logger,
            (("UI (" + activity.javaClass.simpleName) + ") -> setOnApplyWindowInsetsListener statusBarHeight: ") + statusBarHeight + ", insets: " + insets
        )
        // Top padding stays 0 because the toolbar takes the status bar height as its own top
        // padding.
        v.setPadding(
            insets.left,
            0,
            insets.right,
            insets.bottom
        ) // Apply safe padding everywhere except the top

        // Apply the status bar height as top padding of the toolbar
        toolbar.setPadding(0, statusBarHeight, 0, 0)

        // Adjust screen content's top margin to stay below the toolbar
        val params = screenRoot.layoutParams as ViewGroup.MarginLayoutParams
        val toolbarPadding = activity.viewUtil.toolbarPadding()
        // For example, a 24-pixel status bar and a toolbar padding of 8 give a top margin of 32,
        // which places the content below the toolbar.
        params.topMargin = statusBarHeight + toolbarPadding
        val simpleName = activity.javaClass.simpleName
        logVerbose(
            logger,
            "UI (" + simpleName + ") -> setOnApplyWindowInsetsListener topMargin rootLayout=" + params.topMargin + " (includes toolbarPadding: " + toolbarPadding + ")"
        )
        // Set the adjusted layout parameters back
        screenRoot.layoutParams = params

        // Apply top margin to actionBarContextView if it exists
        val actionBarContextView =
            activity.window.decorView.findViewById<ActionBarContextView>(R.id.action_mode_bar)
        // The action mode bar is looked up on each call, and its margin is set only when the view
        // is found.
        if (actionBarContextView != null) {
            logger.info("UI (" + activity.javaClass.simpleName + ") -> actionBarContextView: " + actionBarContextView + " is present!")
            setOptionalTopBottomMargins(
                actionBarContextView,
                statusBarHeight.toFloat(),
                null,
                13
            )
        }
        // The activity's consumer, if one is set, receives the original insets after the views are
        // adjusted.
        activity.insetsConsumer?.onInsetsChanged(windowInsets)
        return WindowInsetsWrapper.CONSUMED
    }

    /**
     * Saves the new token in preferences and, for the default app, broadcasts it when it differs
     * from the saved one; returns a completed task holding the token.
     */
    override fun onSuccess(result: Any?): PendingResult {
        val firebaseMessaging = fieldB as FirebaseMessaging
        val authorizedEntity = fieldC as String
        val savedToken = fieldD as StoredToken?
        val token = result as String

        val store = FirebaseMessaging.c(firebaseMessaging.b)
        val firebaseApp = firebaseMessaging.a
        firebaseApp.ensureNotDeleted()
        // The key prefix is empty for the app named "[DEFAULT]" and is the app's persistence key
        // for any other app.
        val compatibilityAppName =
            (if ("[DEFAULT]" == firebaseApp.name) "" else firebaseApp.persistenceKey)
        val appVersion = firebaseMessaging.i.appVersion
        // Encoding and writing happen while holding the store's lock, and commit writes
        // synchronously; if encode returns null, nothing is stored.
        synchronized(store) {
            val encodedToken = StoredToken.encode(System.currentTimeMillis(), token, appVersion)
            if (encodedToken != null) {
                val editor = (store.preferences as SharedPreferences).edit()
                editor.putString(compatibilityAppName + "|T|" + authorizedEntity + "|*", encodedToken)
                editor.commit()
            }
        }
        // A broadcast happens only when no token was saved or the new one differs, and only for
        // the default app.
        if (savedToken == null || token != savedToken.token) {
            val firebaseApp2 = firebaseMessaging.a
            firebaseApp2.ensureNotDeleted()
            if ("[DEFAULT]" == firebaseApp2.name) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    firebaseApp2.ensureNotDeleted()
                    Log.d(
                        "FirebaseMessaging",
                        "Invoking onNewToken for app: " + firebaseApp2.name
                    )
                }
                // The intent carries the token as its "token" extra and is passed to
                // BroadcastProcessor.
                val intent = Intent("com.google.firebase.messaging.NEW_TOKEN")
                intent.putExtra("token", token)
                BroadcastProcessor(firebaseMessaging.b)
                    .process(intent)
            }
        }
        return TaskResults.completed(token)
    }

    /**
     * Copies the task's outcome into the completion source: the result on success, otherwise the
     * exception if there is one. With neither, the flag is set, and only if it was already true
     * does the cancellation token's task get a null result.
     */
    override fun onComplete(task: PendingResult): Any? {
        val taskCompletionSource = fieldB as CompletionSource
        val alreadyResolved = fieldC as AtomicBoolean
        val cancellationSource = fieldD as CancellationSource
        if (task.isSuccessful) {
            taskCompletionSource.setResult(task.result)
        } else if (task.exception != null) {
            taskCompletionSource.setException(task.exception)
        } else if (alreadyResolved.getAndSet(true)) {
            val cancellationToken = cancellationSource.token as CancellationToken
            val pendingTask = cancellationToken.task as PendingResult
            pendingTask.trySetResult(null)
        }
        // A completed null task is returned in all three cases.
        return TaskResults.completed(null)
    }
}
