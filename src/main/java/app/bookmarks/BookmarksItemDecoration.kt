/*
 * Sets the spacing around bookmark rows from margins held in shared IntRefs, whose values can
 * change between layout passes. Each call also writes the right margin back into its ref: 0 while
 * in action mode, otherwise the side margin.
 */
package app.bookmarks

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class BookmarksItemDecoration(
    private val rightMargin: Ref.IntRef,
    private val fragment: BookmarksFragment,
    private val sideMargin: Ref.IntRef,
    private val leftMargin: Ref.IntRef,
    private val verticalMargin: Ref.IntRef
): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val itemPosition = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        rightMargin.element = if (fragment.hasActionMode()) {
            0
        } else
            sideMargin.element
        // With a vertical margin of 8 and an action bar of 56, the first row's top is 64 and the
        // last row's bottom is 16. A single row matches only the first-row case.
        when (itemPosition) {
            0 -> {
                // we are the first item
                outRect.set(leftMargin.element, fragment.viewUtil.getActionBarSize() + verticalMargin.element, rightMargin.element, 0)
            }
            itemCount - 1 -> {
                // we are the last item
                outRect.set(leftMargin.element, verticalMargin.element, rightMargin.element, verticalMargin.element * 2)
            }
            else -> {
                // just set standard margins
                outRect.set(leftMargin.element, verticalMargin.element, rightMargin.element, 0)
            }
        }
    }
}
