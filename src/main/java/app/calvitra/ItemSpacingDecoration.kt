/*
 * Sets list item insets from each item's adapter position. Mode 1 gives every item 8 dp left,
 * right and bottom gaps, with 16 dp on the outer side of the first item (left) and of the last
 * item (right). Any other mode gives the first item a 16 dp top gap, the last item a 16 dp bottom
 * gap, and every other item no inset.
 */
package app.calvitra

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewHelper

/**
 * Item offsets for the lists of several screens; [mode] selects the rules and [owner] is
 * the screen they are read from.
 */
class ItemSpacingDecoration(private val mode: Int, private val owner: Any) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (mode) {
            1 -> {
                // This is the last adapter index, so 5 items give 4. A single item at 0 gets the
                // first-item insets, because that branch is checked first.
                val itemCount = state.itemCount - 1
                val itemPosition = parent.getChildAdapterPosition(view)
                val spacingPx = ViewHelper.dpToPx(8.0F)

                when (itemPosition) {
                    0 -> outRect.set(spacingPx * 2, 0, spacingPx, spacingPx)
                    itemCount -> outRect.set(spacingPx, 0, spacingPx * 2, spacingPx)
                    else -> outRect.set(spacingPx, 0, spacingPx, spacingPx)
                }
            }
            else -> {
                // A view with no adapter position (-1) gets zero insets here, unless the state
                // holds no items; then -1 equals itemCount.
                val itemCount = state.itemCount - 1
                val itemPosition = parent.getChildAdapterPosition(view)
                val spacingPx = ViewHelper.dpToPx(16.0F)

                when (itemPosition) {
                    0 -> outRect.set(0, spacingPx, 0, 0)
                    itemCount -> outRect.set(0, 0, 0, spacingPx)
                    else -> outRect.set(0, 0, 0, 0)
                }
            }
        }
    }
}
