/*
 * Bundles many unrelated small callbacks into one callable: `kind` picks a branch of `invoke`,
 * `first` and `second` hold the values that branch captured, and the call argument `p` supplies
 * the call-time value, such as a draw scope, a SQL connection, a placement scope or a context. The
 * branches fall into groups. Some register listeners or observers and return a `DisposeAction`
 * over the same pair. Others draw and place layout content, run inserts, updates and a joined
 * query over a database connection, style or clip text links, or build a view or typeface. The
 * dispatcher keeps no mutable state of its own, and a caller must pair each kind with the exact
 * types its branch casts to.
 */
package app.api.hashing

import android.content.Context
import android.graphics.Matrix
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import codec.WorkDataCodec
import collection.CompactMap
import composition.TrackedComposableLambda
import converters.WorkTypeConverters
import focus.FocusHandle
import fonts.DefaultFamily
import fonts.LoadedFamily
import fonts.NamedFamily
import fonts.ResolvedTypeface
import fonts.TypefaceRequest
import geometry.Position
import gestures.DragDelta
import gestures.GestureRequest
import gestures.Orientation
import gestures.ScrollAccumulator
import gestures.ScrollDispatcher
import gestures.ScrollableNode
import graphics.GenericOutline
import graphics.GraphicsPath
import graphics.LayerScope
import graphics.PaintBrush
import handles.NodeHandle
import holders.LazyValueHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import layout.Placeable
import layout.PlacementScope
import lazylist.LazyRowScope
import lazylist.VisibleItem
import lazysave.LazySaveableHolder
import logging.DebugLog
import mappers.StatisticRowMapper
import modifiers.InsetsHolder
import modifiers.OffsetNode
import node.ContentScope
import paragraphs.ParagraphSelection
import placement.PlacementHelper
import queries.QueryFactory
import registry.RequestRegistry
import requests.QueuedRequest
import requests.RequestQueue
import saveable.SaveableHolder
import saveable.SaveableRegistry
import screens.CallbackWebViewClient
import screens.IndexedListLambda
import screens.ThumbnailItemContent
import sqlite.SqlConnection
import sqliteutil.ConnectionStats
import statistics.StatisticPayload
import statisticsdao.StatisticPayloadDao
import statisticsdb.InsertPayloadBinder
import statisticsdb.StatisticQueryKeys
import text.PendingRange
import text.StyledRange
import text.StyledTextBuilder
import text.TextLayout
import text.TextLink
import textlinks.LinkInteraction
import textlinks.LinkScope
import textlinks.PathShape
import textlinks.StyledTextHolder
import typefaces.TypefaceFactory
import unit.IntOffsetBox
import viewcompat.ViewAnimationCompat
import viewcompat.ViewInsetsCompat
import webcontent.WebContent
import app.work.Constraints
import work.WorkData
import work.WorkState
import workmodel.Dependency
import workmodel.DependencyDao
import workmodel.Preference
import workmodel.PreferenceDao
import workmodel.SystemIdInfo
import workmodel.SystemIdInfoDao
import workmodel.WorkInfoRecord
import workmodel.WorkName
import workmodel.WorkNameDao
import workmodel.WorkSpecDao
import workmodel.WorkTag
import workmodel.WorkTagDao

/**
 * Function object shared by several small callbacks.
 * [kind] selects which callback runs; [first]/[second] hold its captured values.
 */
class LambdaDispatcher(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Any? {

    // The leading argument is not stored.
    constructor(unused: Any?, first: Any?, second: Any?, kind: Int) : this(kind, first, second)

    /**
     * Every branch reads its inputs through unchecked casts, so a kind paired with the wrong types
     * fails at a cast. The `else` branch serves every kind outside 0 to 28, negative ones
     * included.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? = when (kind) {
        // Adds the listener and marks the registration active, then returns a `DisposeAction` of
        // kind 0 over the same registration and listener for the caller to keep.
        0 ->
            run {
                val registration = first as ListenerRegistration
                val listener = second as Listener
                registration.listeners.add(listener)
                // `active` is set on every call, not just the first, so it stays true however many
                // listeners are added.
                registration.active.value = true
                DisposeAction(0, registration, listener)
            }
        // UNDISPATCHED starts `ObserverHostStart` in the calling thread, where it runs until its
        // first suspension before `launch` returns. This branch returns a `NoOpDisposeResult`
        // rather than a `DisposeAction`.
        1 ->
            run {
                val job = first as CoroutineScope
                val host = second as ObserverHost
                job.launch(start = CoroutineStart.UNDISPATCHED, block = ObserverHostStart(host, null))
                NoOpDisposeResult()
            }
        // Works like kind 0 for an `ObserverHost`, but sets no active flag and returns a
        // `DisposeAction` of kind 1.
        2 ->
            run {
                val store = first as ObserverHost
                val observer = second as Observer
                store.observers.add(observer)
                DisposeAction(1, store, observer)
            }
        // `drawContent` runs first so the path is painted over the node's own content; swapping
        // the two calls would put the content on top of the path.
        3 -> {
            val path = first as GraphicsPath
            val brush = second as PaintBrush
            val ds = p as ContentScope
            ds.drawContent()
            ds.drawPath(path, brush)
            Unit
        }
        // Same order as kind 3, but the path comes from the outline at draw time.
        4 -> {
            val outline = first as GenericOutline
            val brush = second as PaintBrush
            val ds = p as ContentScope
            ds.drawContent()
            ds.drawPath(outline.path, brush)
            Unit
        }
        // Removes the captured request from its queue and returns `Unit`.
        5 -> {
            val queue = first as RequestQueue
            val request = second as QueuedRequest
            queue.remove(request)
            Unit
        }
        // The owner must be a `RequestRegistry`, or the cast fails before anything is
        // unregistered.
        6 -> {
            val holder = first as NodeHandle
            val request = second as GestureRequest
            (holder.owner as RequestRegistry).unregister(request)
            Unit
        }
        // A Horizontal node sends the raw delta on axis argument 1, and any other orientation
        // sends it on axis argument 2. The leading 1 passed to `dispatch` is the same on every
        // call.
        7 -> {
            val dispatcher = first as ScrollDispatcher
            val node = second as ScrollableNode
            val rawDelta = (p as DragDelta).value
            dispatcher.dispatch(
                1,
                if (node.orientation == Orientation.Horizontal) Position.forAxis(1, rawDelta) else Position.forAxis(2, rawDelta)
            )
            Unit
        }
        // The pending delta is read and zeroed before the sink runs, so each amount is handed on
        // once. For example, `pendingDelta` 3.5 sends 3.5 to the sink and leaves 0, and anything
        // the sink adds back waits for the next call.
        8 -> {
            val accumulator = first as ScrollAccumulator
            val sink = second as (Any?) -> Any?
            val pending = accumulator.pendingDelta
            accumulator.pendingDelta = 0f
            sink.invoke(pending)
            Unit
        }
        // Inserts the captured entity through the DAO's `insertAdapter` on the connection given at
        // call time. Kinds 10, 11, 12 and 16 repeat this pattern for their own entity types and
        // return `Unit`.
        9 -> {
            val dao = first as DependencyDao
            val entity = second as Dependency
            val connection = p as SqlConnection
            dao.insertAdapter.insert(connection, entity)
            Unit
        }
        10 -> {
            val dao = first as PreferenceDao
            val entity = second as Preference
            val connection = p as SqlConnection
            dao.insertAdapter.insert(connection, entity)
            Unit
        }
        11 -> {
            val dao = first as SystemIdInfoDao
            val entity = second as SystemIdInfo
            val connection = p as SqlConnection
            dao.insertAdapter.insert(connection, entity)
            Unit
        }
        12 -> {
            val dao = first as WorkNameDao
            val entity = second as WorkName
            val connection = p as SqlConnection
            dao.insertAdapter.insert(connection, entity)
            Unit
        }
        // Returns every work spec whose id appears in `workname` under the captured name, each
        // with its constraints, tags and progress. If no row matches, the result is an empty list.
        13 -> {
            val name = first as String
            val dao = second as WorkSpecDao
            val connection = p as SqlConnection
            // The order of the columns in this SELECT fixes every index read below: 0 is `id`, 1
            // is `state` and so on, up to 22 for `stop_reason`. Adding or moving a column shifts
            // every later index.
            val stmt = connection.prepare("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN (SELECT work_spec_id FROM workname WHERE name=?)")
            try {
                stmt.bindText(1, name)
                // Each distinct id gets one empty list, and the `containsKey` checks keep the
                // existing list when a row repeats an id.
                val tagsById = CompactMap<String, ArrayList<String>>(0)
                val progressById = CompactMap<String, ArrayList<WorkData>>(0)
                // First pass collects the ids whose tags and progress get loaded.
                while (stmt.step()) {
                    val id = stmt.getText(0)
                    if (!tagsById.containsKey(id)) tagsById.put(id, ArrayList())
                    val id2 = stmt.getText(0)
                    if (!progressById.containsKey(id2)) progressById.put(id2, ArrayList())
                }
                // Rewinds the statement so the second loop walks the same rows again after the DAO
                // has used the id maps.
                stmt.reset()
                // Both maps go to the DAO before the second pass reads them back per row. Each
                // list starts empty, so an id the DAO adds nothing for gets empty tags or
                // progress.
                dao.loadTags(connection, tagsById)
                dao.loadProgress(connection, progressById)
                val items = ArrayList<WorkInfoRecord>()
                while (stmt.step()) {
                    val spId = stmt.getText(0)
                    // Column 1 holds the state as an integer that the converter turns back into a
                    // state value.
                    val state = WorkTypeConverters.intToState(stmt.getLong(1).toInt())
                    val output = WorkDataCodec.fromByteArray(stmt.getBlob(2))
                    val runAttempts = stmt.getLong(3).toInt()
                    val generation = stmt.getLong(4).toInt()
                    val initialDelayMs = stmt.getLong(14)
                    val intervalDurationMs = stmt.getLong(15)
                    val flexDurationMs = stmt.getLong(16)
                    val backoffPolicy = WorkTypeConverters.intToBackoffPolicy(stmt.getLong(17).toInt())
                    val backoffDelayMs = stmt.getLong(18)
                    val lastEnqueueTimeMs = stmt.getLong(19)
                    val periodCount = stmt.getLong(20).toInt()
                    val nextScheduleTimeOverride = stmt.getLong(21)
                    val stopReason = stmt.getLong(22).toInt()
                    // Columns 5 to 13 are read after 14 to 22; only the index matters, not the
                    // order of the reads.
                    val networkType = WorkTypeConverters.intToNetworkType(stmt.getLong(5).toInt())
                    val networkRequest = WorkTypeConverters.toNetworkRequest(stmt.getBlob(6))
                    // Each flag is true for any nonzero value, so both 1 and -1 mean required.
                    val requiresCharging = stmt.getLong(7).toInt() != 0
                    val requiresDeviceIdle = stmt.getLong(8).toInt() != 0
                    val requiresBatteryNotLow = stmt.getLong(9).toInt() != 0
                    val requiresStorageNotLow = stmt.getLong(10).toInt() != 0
                    val contentUpdateDelayMs = stmt.getLong(11)
                    val contentMaxDelayMs = stmt.getLong(12)
                    val contentUriTriggerSet = WorkTypeConverters.byteArrayToSetOfTriggers(stmt.getBlob(13))
                    val constraints = Constraints(networkRequest, networkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, contentUpdateDelayMs, contentMaxDelayMs, contentUriTriggerSet)
                    // `getValue` finds an entry for every id, because the first pass added one for
                    // each row the statement returns.
                    val tags: List<*> = tagsById.getValue(stmt.getText(0))
                    val progress: List<*> = progressById.getValue(stmt.getText(0))
                    items.add(WorkInfoRecord(spId, state, output, initialDelayMs, intervalDurationMs, flexDurationMs, constraints, runAttempts, backoffPolicy, backoffDelayMs, lastEnqueueTimeMs, periodCount, generation, nextScheduleTimeOverride, stopReason, tags, progress))
                }
                items
            } finally {
                // Closing in `finally` releases the statement even when a converter or the DAO
                // throws partway through.
                stmt.close()
            }
        }
        // Writes the state as an integer and returns the value `ConnectionStats.changedRowCount`
        // reports for the connection right after the update.
        14 -> {
            val state = first as WorkState
            val id = second as String
            val conn = p as SqlConnection
            val stmt = conn.prepare("UPDATE workspec SET state=? WHERE id=?")
            try {
                stmt.bindLong(1, WorkTypeConverters.stateToInt(state))
                stmt.bindText(2, id)
                // A single step runs the UPDATE, because it yields no rows to walk.
                stmt.step()
                ConnectionStats.changedRowCount(conn)
            } finally {
                stmt.close()
            }
        }
        // Stores the encoded output for the id. Unlike kind 14, this branch returns `Unit` rather
        // than a count.
        15 -> {
            val output = first as WorkData
            val id = second as String
            val sqlConnection = p as SqlConnection
            val stmt = sqlConnection.prepare("UPDATE workspec SET output=? WHERE id=?")
            try {
                stmt.bindBlob(1, WorkDataCodec.toByteArray(output))
                stmt.bindText(2, id)
                stmt.step()
            } finally {
                stmt.close()
            }
            Unit
        }
        16 -> {
            val dao = first as WorkTagDao
            val entity = second as WorkTag
            val connection = p as SqlConnection
            dao.insertAdapter.insert(connection, entity)
            Unit
        }
        // `rtlAware` picks `placeRelative` over `place`. Both receive x and y rounded to whole
        // pixels by the scope.
        17 -> {
            val offsetNode = first as OffsetNode
            val placeable = second as Placeable
            val scope = p as PlacementScope
            if (offsetNode.rtlAware) {
                scope.placeRelative(placeable, scope.roundToPx(offsetNode.x), scope.roundToPx(offsetNode.y))
            } else {
                scope.place(placeable, scope.roundToPx(offsetNode.x), scope.roundToPx(offsetNode.y))
            }
            Unit
        }
        // `accessCount` lets several users share one holder per view. Only the call that finds the
        // count at 0 installs the insets listener, attach-state listener and animation callback,
        // while every call raises the count and returns a `DisposeAction` of kind 4.
        18 -> {
            val holder = first as InsetsHolder
            val view = second as View
            val listener = holder.insetsListener
            // Listeners are installed only for the first accessor.
            if (holder.accessCount == 0) {
                ViewInsetsCompat.setOnApplyWindowInsetsListener(view, listener)
                // A view that is already attached is asked to reapply insets now, so the newly set
                // listener sees them.
                if (view.isAttachedToWindow) {
                    view.requestApplyInsets()
                }
                view.addOnAttachStateChangeListener(listener)
                ViewAnimationCompat.setWindowInsetsAnimationCallback(view, listener)
            }
            holder.accessCount++
            DisposeAction(4, holder, view)
        }
        // The key may be null because `second` is not cast. The returned `DisposeAction` of kind 5
        // holds the same holder and key.
        19 -> {
            val holder = first as LazySaveableHolder
            val key = second
            holder.previouslyComposedKeys.remove(key)
            DisposeAction(5, holder, key)
        }
        // Builds a fresh `LazySaveableHolder` from the captured registry and holder and the map
        // passed at call time.
        20 -> {
            val registry = first as SaveableRegistry
            val saveableHolder = second as SaveableHolder
            val map = p as Map<*, *>
            LazySaveableHolder(registry, map, saveableHolder)
        }
        // When `PlacementHelper.collect` returns null, nothing is placed. Otherwise each pair
        // holds a `Placeable` and an optional offset provider.
        21 -> {
            val placeholders = first as List<*>
            val holder = second as LazyValueHolder
            val scope = p as PlacementScope
            val placements = PlacementHelper.collect(placeholders, holder.provider as () -> Any?)
            if (placements != null) {
                val size = placements.size
                for (i in 0 until size) {
                    val pair = placements[i] as Pair<*, *>
                    val placeable = pair.first as Placeable
                    val offsetProvider = pair.second as (() -> Any?)?
                    scope.placeAt(placeable, if (offsetProvider != null) (offsetProvider.invoke() as IntOffsetBox).packedValue else 0L)
                }
            }
            Unit
        }
        // Clips the layer to the outline of the link's text range, but only when the current
        // layout was built for the same text. A stale or missing layout, or a range that clips to
        // null, leaves the layer without a shape or clip.
        22 -> {
            val linkScope = first as LinkScope
            val range = second as StyledRange
            val layerScope = p as LayerScope
            val text = linkScope.text
            val layoutState = linkScope.layoutResult
            val current = layoutState.value as TextLayout?
            val currentText = current?.layoutInput?.text
            var path: GraphicsPath? = null
            if (text == currentText) {
                val layout = layoutState.value as TextLayout?
                val clipped = if (layout != null) LinkScope.clipRange(range, layout) else null
                if (layout != null && clipped != null) {
                    val end = clipped.end
                    val start = clipped.start
                    path = layout.getPathForRange(start, end)
                    val startBox = layout.getBoundingBox(start)
                    // The end is exclusive, so the last character is `end - 1`; a range from 4 to
                    // 9 measures the boxes at 4 and 8.
                    val lastIndex = end - 1
                    val endBox = layout.getBoundingBox(lastIndex)
                    // On a single line, `left` is the smaller of the two box lefts, so start 40
                    // and end 12 give 12. A range across lines uses 0 and keeps x unshifted.
                    val left = if (layout.getLineForOffset(start) == layout.getLineForOffset(lastIndex)) Math.min(endBox.left, startBox.left) else 0f
                    val top = startBox.top
                    // Packs (-left, -top) into one value.
                    val offset = ((left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL)) xor 0x8000000080000000uL.toLong()
                    // An existing matrix is reset rather than reused as is, so an earlier
                    // translation is not added to this one.
                    val existing = path.matrix
                    if (existing == null) {
                        path.matrix = Matrix()
                    } else {
                        existing.reset()
                    }
                    val matrix = path.matrix!!
                    matrix.setTranslate(Float.fromBits((offset shr 32).toInt()), Float.fromBits((offset and 0xffffffffL).toInt()))
                    // Moving the path by (-left, -top) puts the range's top-left corner at the
                    // layer's origin before it becomes the clip shape.
                    path.androidPath.transform(path.matrix!!)
                }
            }
            if (path != null) {
                val shape = PathShape(path)
                layerScope.setShape(shape)
                layerScope.setClip(true)
            }
            Unit
        }
        // Rebuilds `holder.styled` from `holder.original`, with the link's style merged for its
        // current interaction state.
        23 -> {
            val range = first as StyledRange
            val interactionState = (second as LinkInteraction).interactionState
            val holder = p as StyledTextHolder
            val link = range.item as TextLink
            val styles = link.styles
            val baseStyle = styles?.style
            // Each active interaction state is merged on top of the previous style.
            var focusedStyle = if ((interactionState.intValue and 1) != 0) link.styles?.focusedStyle else null
            if (baseStyle != null) focusedStyle = baseStyle.merge(focusedStyle)
            var hoveredStyle = if ((interactionState.intValue and 2) != 0) link.styles?.hoveredStyle else null
            if (focusedStyle != null) hoveredStyle = focusedStyle.merge(hoveredStyle)
            var pressedStyle = if ((interactionState.intValue and 4) != 0) link.styles?.pressedStyle else null
            if (hoveredStyle != null) pressedStyle = hoveredStyle.merge(pressedStyle)
            val ref = Ref.ObjectRef<Any?>()
            val original = holder.original
            val applier = LinkStyleApplier(ref, range, pressedStyle)
            val builder = StyledTextBuilder(original)
            val ranges = builder.spanRanges
            val size = ranges.size
            for (i in 0 until size) {
                // Each span goes through the applier, which holds the range and the final pressed
                // style.
                val mapped = applier.invoke(ranges[i].toRange(Int.MIN_VALUE)) as StyledRange
                // The span at index `i` is overwritten with a `PendingRange` built from the
                // applier's tag, bounds and item.
                ranges[i] = PendingRange(mapped.tag, mapped.start, mapped.end, mapped.item)
            }
            holder.styled = builder.build()
            Unit
        }
        // A null list is skipped. Fixed offsets are placed first, then placements whose offset a
        // provider computes now; a null provider means offset 0L.
        24 -> {
            val placements = first as List<*>?
            val lazyPlacements = second as List<*>?
            val scope = p as PlacementScope
            if (placements != null) {
                val size = placements.size
                for (i in 0 until size) {
                    val pair = placements[i] as Pair<*, *>
                    scope.placeAt(pair.first as Placeable, (pair.second as IntOffsetBox).packedValue)
                }
            }
            if (lazyPlacements != null) {
                val size = lazyPlacements.size
                for (i in 0 until size) {
                    val pair = lazyPlacements[i] as Pair<*, *>
                    val placeable = pair.first as Placeable
                    val offsetProvider = pair.second as (() -> Any?)?
                    scope.placeAt(placeable, if (offsetProvider != null) (offsetProvider.invoke() as IntOffsetBox).packedValue else 0L)
                }
            }
            Unit
        }
        // Logs, inserts the payload and timestamp, notifies listeners, then reads
        // `last_insert_rowid()` and returns that id as a Long.
        25 -> {
            val value = first as StatisticPayload
            val dao = second as StatisticPayloadDao
            val logTag = "StatisticPayloadDao"
            DebugLog.debug(logTag, "insert(statisticPayload: $value)")
            val queries = dao.queries
            val payload = value.payload
            val timestamp = value.timestampUnixMillis
            queries.driver.execute(-914920046, "INSERT INTO statisticPayloadTable(payload, timestampUnixMillis) VALUES (?, ?)",
                InsertPayloadBinder(queries, payload, timestamp))
            // Listeners are notified after the insert has run, so their queries can see the new
            // row.
            queries.notifyQueries(-914920046, StatisticQueryKeys(queries, 1))
            val query = QueryFactory.create(265524578, queries.listeners, queries.driver, "StatisticPayload.sq", "lastInsertedId",
                "SELECT last_insert_rowid()", StatisticRowMapper(1))
            val result = query.execute()
            // Exactly one row is expected: no row yields null, which throws below, and a second
            // row throws `IllegalStateException`. `use` closes the result in both cases.
            val row: Any? = result.use { rows ->
                if (!rows.cursor.moveToNext()) {
                    null
                } else {
                    val ret: Any? = query.mapper.invoke(rows)
                    if (rows.cursor.moveToNext()) {
                        throw IllegalStateException(("ResultSet returned more than 1 row for " + query).toString())
                    }
                    ret
                }
            }
            if (row == null) {
                throw NullPointerException("ResultSet returned null for " + query)
            }
            // The mapped value is widened to Long whatever numeric type the mapper produced.
            val id = (row as Number).toLong()
            DebugLog.debug(logTag, "insert() created statistic payload $value with id $id")
            id
        }
        // Builds a WebView that fills its parent (-1 is `MATCH_PARENT`) with JavaScript enabled,
        // and hands `onEvent` to its client.
        26 ->
            run {
                val content = first as WebContent
                val onEvent = second as (Any?) -> Any?
                val ctx = p as Context
                val wv = WebView(ctx).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    clipToOutline = true
                    webViewClient = CallbackWebViewClient(0, onEvent)
                    settings.javaScriptEnabled = true
                    // The URL is loaded last, so the first page load already uses the client and
                    // settings set above.
                    loadUrl(content.url)
                }
                wv
            }
        // Clears focus and then selects the visible item under the tapped point. If no item covers
        // it, the selection is left as it was.
        27 -> {
            val focusHandle = first as FocusHandle
            val paragraphSelection = second as ParagraphSelection
            val position = p as Position
            focusHandle.clear()
            val packed = position.packed
            var found: Any? = null
            // Picks the visible item whose vertical span contains the tapped y coordinate.
            for (candidate in paragraphSelection.listState.layoutInfo.visibleItems as Iterable<*>) {
                val item = candidate as VisibleItem
                val start = item.offset
                val end = ParagraphSelection.endOffset(item)
                // y is the low 32 bits of the packed position read as a float and truncated, so
                // 250.7 becomes 250.
                val y = Float.fromBits((packed and 0xffffffffL).toInt()).toInt()
                // Both bounds are inclusive, so when two items touch, the first one in
                // `visibleItems` wins the shared pixel.
                if (start <= y && y <= end) {
                    found = candidate
                    break
                }
            }
            val cur = found as VisibleItem?
            if (cur != null) {
                paragraphSelection.selectedItem.value = cur
                val index = cur.id
                paragraphSelection.selectedItemId.value = index
            }
            Unit
        }
        28 -> {
            val items = first as List<*>
            val navigateToPage = second as (Any?) -> Any?
            val rowScope = p as LazyRowScope
            val count = items.size
            val buildItem = IndexedListLambda(3, items)
            val itemContent = ThumbnailItemContent(items, navigateToPage)
            // Registers one row entry per list element and passes the per-index lambda and the
            // tracked thumbnail content built above.
            rowScope.items(count, buildItem, TrackedComposableLambda(802480018, itemContent, true))
            Unit
        }
        else -> {
            val request = second as TypefaceRequest
            val family = request.fontFamily
            val weight = request.fontWeight
            val style = request.fontStyle
            val resolved: Any? = if (family != null && family !is DefaultFamily) {
                if (family is NamedFamily) {
                    ResolvedTypeface(TypefaceFactory.create(family.familyName, weight, style))
                } else if (family is LoadedFamily) {
                    ResolvedTypeface(family.loaded.typeface as Typeface?)
                } else {
                    null
                }
            } else {
                ResolvedTypeface(TypefaceFactory.create(null, weight, style))
            }
            resolved ?: throw IllegalStateException("Could not load font")
        }
    }
}
