/*
 * Gives position 0 the full spanCount and every other position 1. With spanCount 3, the first row
 * shows one tile and each later row shows three.
 */
package app.shelf

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The grid shelf's span sizes with GRIDSHELF_HIGHLIGHT_FIRST_ROW: the first issue (the hero tile,
 * which IssueItemAdapter enlarges) takes the whole first row, every other issue one column.
 */
class HeroSpanSizeLookup(private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (position == 0) spanCount else 1
}
