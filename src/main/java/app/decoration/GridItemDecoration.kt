/*
 * Sets each grid cell's offsets from its adapter position, giving top spacing only to cells that
 * count as the first row.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The spacing of the grid shelf's cells: [spacing] px on both sides of each cell (the column
 * count is worked out from the tile width plus twice the spacing) and below it, and above the
 * cells of the first row of [spanCount] columns. With [highlightFirstRow] the first row holds the
 * hero tile alone (app.shelf.HeroSpanSizeLookup).
 */
class GridItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val highlightFirstRow: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // For example, with spanCount 3 and spacing 8 and no highlighting, position 2 gets (8, 8,
        // 8, 8) and position 3 gets (8, 0, 8, 8); with highlighting, only position 0 gets the top
        // spacing. A detached view reports -1 and gets no top spacing.
        val firstRow = if (highlightFirstRow) position == 0 else position in 0 until spanCount
        outRect.set(spacing, if (firstRow) spacing else 0, spacing, spacing)
    }
}
