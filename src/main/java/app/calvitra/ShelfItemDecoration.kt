/*
 * Sets the spacing around the issue items of one shelf row, and adds top spacing for the items of
 * a highlighted first row. Each item's offsets depend on its position in the inner list. They also
 * depend on whether CALVITRA_HIGHLIGHT_FIRST_ROW is set while the owning holder is at row position
 * 0.
 */
package app.calvitra

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Mode 0 spaces the items of a shelf row (R8 merged it with Material's carousel debug decoration,
// mode 1, which nothing here creates: dropped). paint holds the row adapter and decorations holds
// the row's view holder.
class ShelfItemDecoration : RecyclerView.ItemDecoration {
    /**
     * Only 0 is ever assigned; any other value falls back to the default offsets.
     */
    private var mode: Int
    private val paint: Any
    private val decorations: Any
    constructor(
        paramCalviTraRowAdapter: CalviTraRowAdapter,
        paramCalviTraViewHolder: CalviTraViewHolder
    ) : super() {
        mode = 0
        paint = paramCalviTraRowAdapter
        decorations = paramCalviTraViewHolder
    }

    public override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        when (mode) {
            0 -> {
                val count = state.itemCount
                // A view being removed may report -1, which matches the last-item branch only when
                // count is 0.
                val pos = parent.getChildAdapterPosition(view)
                val leftSidePadding =
                    view.resources.getDimension(2131165539).toInt()
                val rightPadding =
                    view.resources.getDimension(2131165538).toInt()
                val betweenPadding =
                    view.resources.getDimension(2131165540).toInt()
                val highlightSpacing = if ((paint as CalviTraRowAdapter).assetsHelper.getPropertyAsBoolean(
                        "CALVITRA_HIGHLIGHT_FIRST_ROW", "false"
                    ) && (decorations as CalviTraViewHolder).bindingAdapterPosition == 0
                ) {
                    // The top offset matches the extra height the row adapter gives the first row:
                    // 200 / 4 = 50, 50 × 1.5 = 75, 75 - 50 = 25. Here each step is truncated, so
                    // it can differ from the row height by a pixel.
                    val dimension = view.resources.getDimension(2131166179)
                    val i = (dimension / parent.resources.getFloat(2131166177)).toInt()
                    (i * parent.resources.getFloat(2131166178)).toInt() - i
                } else 0
                // The first item gets leading padding and no top offset; a single-item row takes
                // this branch. The last item gets trailing padding, and every other item gets the
                // between padding on both sides.
                when (pos) {
                    0 ->
                        rect.set(leftSidePadding, 0, betweenPadding, 0)

                    count - 1 ->
                        rect.set(betweenPadding, highlightSpacing, rightPadding, 0)

                    else ->
                        rect.set(betweenPadding, highlightSpacing, betweenPadding, 0)
                }
            }

            else -> {
                super.getItemOffsets(rect, view, parent, state)
            }
        }
    }
}
