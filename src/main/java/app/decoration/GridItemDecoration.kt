package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The spacing of the grid shelf's cells: [spanCount] columns, each cell with [spacing] px on
 * both sides (the column count is worked out from the tile width plus twice the spacing) and
 * below, the first row also above. With [highlightFirstRow] (GRIDSHELF_HIGHLIGHT_FIRST_ROW) the
 * first row's cells get the highlight background the multi-row shelf gives its first row, the
 * others a transparent one (recycled cells keep the background they were given).
 */
class GridItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val highlightFirstRow: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val firstRow = position in 0 until spanCount
        outRect.set(spacing, if (firstRow) spacing else 0, spacing, spacing)
        if (highlightFirstRow) {
            view.setBackgroundColor(view.context.getColor(if (firstRow) 2131100836 else android.R.color.transparent))
        }
    }
}
