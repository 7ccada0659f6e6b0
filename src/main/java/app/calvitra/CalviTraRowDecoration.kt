/*
 * Item decoration for the tab's list. It adds bottom space under the final row and, when the
 * CALVITRA_HIGHLIGHT_FIRST_ROW asset property reads true, colors the first row differently from
 * the others. RecyclerView calls getItemOffsets for each child during layout, so the offset and
 * the background are applied row by row as rows are laid out.
 */
package app.calvitra

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The row spacing of [CalviTraFragment]'s list (ItemSpacingDecoration's mode 0, moved out): a
 * bottom offset under the last row and, with CALVITRA_HIGHLIGHT_FIRST_ROW, the first row's
 * highlight background.
 */
class CalviTraRowDecoration(private val fragment: CalviTraFragment) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A raw 32 px bottom offset, not scaled by density, on the position equal to
        // state.itemCount - 1.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.set(0, 0, 0, 32)
        }
        // Non-first rows are reset to transparent because recycled views keep the
        // background they were given.
        if (fragment.assetsHelper.getPropertyAsBoolean("CALVITRA_HIGHLIGHT_FIRST_ROW", "false")) {
            if (parent.getChildAdapterPosition(view) == 0) {
                // Requires the fragment's binding to be set; with a null binding the !! throws
                // NullPointerException.
                view.setBackgroundColor(fragment.binding!!.root.context.getColor(2131100836))
            } else {
                view.setBackgroundColor(
                    fragment.binding!!.root.context
                        .getColor(android.R.color.transparent)
                )
            }
        }
    }
}
