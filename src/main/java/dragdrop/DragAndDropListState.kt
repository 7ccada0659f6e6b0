/*
 * Tracks one drag at a time: onDragStart records the item and its start offset, onDrag adds up
 * vertical movement and swaps with the neighbour under the item's middle, checkForOverScroll
 * reports edge scrolling, and onDragInterrupted ends the drag.
 */
package dragdrop

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * Reordering a lazy list by dragging (NewsTilesKt.EditPinsDialog): the dragged item follows the
 * finger, and when its middle passes a neighbour the two swap places through [onMove].
 */
class DragAndDropListState(val lazyListState: LazyListState, private val onMove: (Int, Int) -> Unit) {

    private var draggedIndex by mutableStateOf<Int?>(null)
    private var draggedDistance by mutableStateOf(0f)
    private var draggedStart = 0

    /**
     * Found only among visible items, so it is null once the dragged item scrolls out of view.
     */
    private val draggedItem: LazyListItemInfo?
        get() = draggedIndex?.let { index -> lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index } }

    fun onDragStart(index: Int) {
        draggedIndex = index
        draggedStart = draggedItem?.offset ?: 0
        draggedDistance = 0f
    }

    fun onDragInterrupted() {
        draggedIndex = null
        draggedDistance = 0f
    }

    fun onDrag(offset: Offset) {
        draggedDistance += offset.y
        val from = draggedIndex ?: return
        val item = draggedItem ?: return
        // draggedStart stays fixed after a swap; e.g. start 100, distance 40 and size 60 give
        // middle 170, inside a neighbour spanning 160..220, so the two swap.
        val middle = draggedStart + draggedDistance + item.size / 2
        val target = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull {
            it.index != from && middle.toInt() in it.offset..(it.offset + it.size)
        } ?: return
        onMove(from, target.index)
        draggedIndex = target.index
    }

    /** How far the list should scroll while the dragged item stands past its top or bottom edge. */
    fun checkForOverScroll(): Float {
        val item = draggedItem ?: return 0f
        val top = draggedStart + draggedDistance
        val bottom = top + item.size
        return when {
            // Positive when dragging down past the viewport end, negative when dragging up past
            // its start, else 0.
            draggedDistance > 0 -> (bottom - lazyListState.layoutInfo.viewportEndOffset).coerceAtLeast(0f)
            draggedDistance < 0 -> (top - lazyListState.layoutInfo.viewportStartOffset).coerceAtMost(0f)
            else -> 0f
        }
    }
}
