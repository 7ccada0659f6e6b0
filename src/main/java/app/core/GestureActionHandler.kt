/*
 * One function object holds seven callback bodies, and caseIndex picks which one runs on each
 * call. The three constructor fields and both arguments are cast to whatever that body needs, so a
 * mismatched type throws ClassCastException. Case 0 keeps the pointer offset in step with the
 * node's root position, feeds the tracker and sends drag deltas. Case 1 applies one frame of an
 * animated scroll. Case 4 handles dragging in a reorderable list, with swaps by overlap and
 * auto-scroll at the edges. The remaining cases call composables, and every path returns Unit.
 */
package app.core

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import app.article.ChipItem
import app.article.SectionContent
import app.article.SectionGroup
import app.articles.ArticleFooterSection
import app.articles.EditPinsDialog
import app.articles.PinItem
import app.articles.SectionChips
import app.layout.LayoutLookup
import app.motion.MotionTracker
import app.reorder.ReorderListState
import app.tracking.MotionTracking
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Several two-argument callbacks sharing one class; [caseIndex] picks the body.
 */
class GestureActionHandler(
    val selectedPagerIndex: Any?,
    val tabTilesState: Any?,
    val articlesListState: Any?,
    val caseIndex: Int,
) : (Any?, Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, flags: Any?): Any {
        when (caseIndex) {
            0 -> {
                // In this case the fields are the gesture state, the last root position packed
                // into a Long, and the tracker, while the arguments are the pointer change and the
                // drag amount.
                val state = selectedPagerIndex as GestureState
                val lastPosition = tabTilesState as Ref.LongRef
                val tracker = articlesListState as MotionTracker
                val change = composer as PointerInputChange
                val dragAmount = flags as Offset
                // Keep the pointer offset in step with moves of the node itself.
                val position = LayoutLookup.coordinatesOf(state).toRoot(Offset.Zero)
                // A fresh LongRef holds 0, which unpacks to the origin. If the node moves from
                // (100, 40) to (100, 70), the pointer offset gains (0, 30).
                if (position != Offset(lastPosition.element)) {
                    val shift = position - Offset(lastPosition.element)
                    state.pointerOffset = state.pointerOffset + shift
                }
                // Stores the packed position so the next event measures the node's shift from this
                // one.
                lastPosition.element = position.packedValue
                MotionTracking.addChange(tracker, change, state.pointerOffset)
                // trySend does not suspend and its result is ignored, and nothing is sent when
                // eventChannel is null.
                state.eventChannel?.trySend(DragDelta(dragAmount))
                return Unit
            }

            1 -> {
                // scrolledSoFar is the total already applied, so only the difference from the
                // animated value is requested.
                val scrolledSoFar = selectedPagerIndex as Ref.FloatRef
                val logic = tabTilesState as ScrollLogic
                val session = articlesListState as ScrollSession
                val value = composer as Float
                // Scroll by the part of the animated value not consumed yet.
                val delta = logic.toOffset(logic.applyDirection(value - scrolledSoFar.element))
                val sessionLogic = session.logic
                val consumed = logic.applyDirection(
                    logic.toFloat(sessionLogic.performScroll(sessionLogic.scrollScope, delta, 1)),
                )
                // The consumed amount is added, not the requested one, so any unconsumed part
                // returns in the next frame's delta. For example, value 50 with 30 applied asks
                // for 20; if 15 is consumed the total becomes 45.
                scrolledSoFar.element += consumed
            }

            // Composable cases pass the composer argument and a fixed changed-flags value, and
            // they ignore the second argument.
            2 -> SectionChips(
                selectedPagerIndex as List<*>,
                tabTilesState as () -> Unit,
                articlesListState as (Any?) -> Unit,
                composer as Composer,
                updateChangedFlags(49),
            )

            3 -> PinItem(
                selectedPagerIndex as SectionGroup,
                tabTilesState as (Any?) -> Unit,
                articlesListState as (Any?) -> Unit,
                composer as Composer,
                updateChangedFlags(385),
            )

            4 -> {
                val reorderState = selectedPagerIndex as ReorderListState
                val scrollJob = tabTilesState as MutableState<Job?>
                val scope = articlesListState as CoroutineScope
                val change = composer as PointerInputChange
                val dragAmount = flags as Offset
                // Consuming the change keeps other handlers from acting on this drag event.
                change.consume()
                val listState = reorderState.listState
                val currentIndex = reorderState.currentIndex
                val draggedDistance = reorderState.draggedDistance
                // Only the vertical drag is accumulated, so the list is treated as vertical.
                draggedDistance.floatValue = dragAmount.y + draggedDistance.floatValue
                val draggedItem = reorderState.draggedItem
                // This holds the dragged item's start and end before the drag moved it. When
                // nothing is being dragged it is null and no swap is tried.
                val bounds = draggedItem.value?.let { Pair(it.offset, ReorderListState.offsetEnd(it)) }
                if (bounds != null) {
                    val startOffset = draggedDistance.floatValue + bounds.first
                    val endOffset = draggedDistance.floatValue + bounds.second
                    // The index is converted to a position in visibleItemsInfo, and the result is
                    // null if that item has scrolled out of view.
                    val hovered = currentIndex.value?.let { index ->
                        listState.layoutInfo.visibleItemsInfo.getOrNull(index - listState.firstVisibleItemIndex)
                    }
                    if (hovered != null) {
                        // Move onto the first other visible item the dragged one overlaps.
                        val target = listState.layoutInfo.visibleItemsInfo
                            .filter { item ->
                                !(ReorderListState.offsetEnd(item) < startOffset) &&
                                    !(item.offset > endOffset) &&
                                    hovered.index != item.index
                            }
                            .firstOrNull { item ->
                                if (startOffset - hovered.offset < 0f) {
                                    item.offset > startOffset
                                } else {
                                    ReorderListState.offsetEnd(item) < endOffset
                                }
                            }
                        if (target != null) {
                            // onMove receives the old index before currentIndex is updated to the
                            // target.
                            currentIndex.value?.let { index -> reorderState.onMove(index, target.index) }
                            currentIndex.value = target.index
                        }
                    }
                }
                val job = scrollJob.value
                // A new auto-scroll starts only when no earlier scroll job is still running.
                if (job == null || !job.isActive) {
                    // Auto-scroll while the dragged item sticks out of the viewport.
                    val dragged = draggedItem.value
                    val overscroll = if (dragged != null) {
                        val startPosition = draggedDistance.floatValue + dragged.offset
                        val endPosition = draggedDistance.floatValue + ReorderListState.offsetEnd(dragged)
                        when {
                            // Dragging down scrolls by how far the end passes the viewport end. An
                            // end of 1030 against a viewport end of 1000 scrolls by 30.
                            draggedDistance.floatValue > 0f ->
                                (endPosition - reorderState.listState.layoutInfo.viewportEndOffset).takeIf { it > 0f }
                            // Dragging up gives a negative amount, equal to how far the start sits
                            // before the viewport start.
                            draggedDistance.floatValue < 0f ->
                                (startPosition - reorderState.listState.layoutInfo.viewportStartOffset).takeIf { it < 0f }
                            else -> null
                        } ?: 0f
                    } else {
                        0f
                    }
                    val scrollAmount = overscroll.takeIf { it != 0f }
                    if (scrollAmount != null) {
                        // The job is kept so that later events see it as active and do not start
                        // another scroll.
                        scrollJob.value = scope.launch { reorderState.listState.scrollBy(scrollAmount) }
                    } else {
                        scrollJob.value?.cancel()
                    }
                }
                return Unit
            }

            5 -> EditPinsDialog(
                selectedPagerIndex as List<*>,
                tabTilesState as SectionContent,
                articlesListState as (Any?) -> Unit,
                composer as Composer,
                updateChangedFlags(1),
            )

            else -> ArticleFooterSection(
                selectedPagerIndex as ChipItem,
                tabTilesState as Modifier,
                articlesListState as () -> Unit,
                composer as Composer,
                updateChangedFlags(1),
            )
        }
        return Unit
    }
}
