/*
 * Sets the spacing around each news ticker item and gives the lead item its background. Each call
 * gets the view's adapter position and asks the fragment's adapter whether that item is an ad.
 * With layoutType 0, the position is then mapped through the adapter's positions to find which
 * slot of a row the item fills. Any other layoutType uses only the adapter position and the
 * state's item count.
 */
package newsticker2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R
import timber.log.Timber
import util.logDebug

/**
 * [layoutType] 0 lays items out in rows of three, any other value as a single column.
 */
class ItemSpacingDecoration(
    private val fragment: ContentFragment,
    private val recyclerView: RecyclerView,
    private val layoutType: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (layoutType) {
            0 -> {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                // A missing adapter or positions list gives -1, which no branch below matches, so
                // the item keeps the offsets from the base call.
                val position = fragment.newsAdapter?.positions?.get(itemPosition) ?: -1
                // Offsets are in pixels, so the 16 dp margin is converted first.
                val margin = fragment.viewHelper.dpToPx(16f)
                val imageWidthReduction = recyclerView.resources.getDimension(R.dimen.newsticker_layout_width).toInt()

                // The ad check comes first, so an ad at position 1 gets zero offsets rather than
                // the lead-item spacing.
                if (fragment.newsAdapter?.isAdContent(itemPosition) == true) {
                    Timber.logDebug("NewsTicker -> (position=$itemPosition) Ad -> no margin")
                    outRect.set(0, 0, 0, 0)
                } else if (itemPosition == 0 || (itemPosition == 1 && fragment.newsAdapter?.isAdContent(0) == true)) {
                    // The lead item is adapter position 0, or 1 when an ad fills 0. It gets only a
                    // bottom gap of 1.5 margins, for example 24 px with a 16 px margin.
                    Timber.logDebug("NewsTicker -> (position=$itemPosition) Using first item margins")
                    outRect.set(0, 0, 0, (margin * 1.5).toInt())
                    // The background is assigned again on every offset pass for this view.
                    view.background = recyclerView.context.getDrawable(R.drawable.live_content_item_background)
                } else if (position == 1) {
                    Timber.logDebug("NewsTicker -> (position=$itemPosition) Using second item margins")
                    // Mapped positions 1 and 2 form a two-item row. The outer sides are inset by
                    // imageWidthReduction and the inner sides by 0.75 margin, for example 12 px
                    // each with a 16 px margin.
                    outRect.set(imageWidthReduction, margin, (margin * 0.75).toInt(), margin)
                } else if (position == 2) {
                    Timber.logDebug("NewsTicker -> (position=$itemPosition) Using third item margins")
                    outRect.set((margin * 0.75).toInt(), margin, imageWidthReduction, margin)
                } else if (position >= 3) {
                    // From mapped position 3, items repeat in threes: 3 and 6 on the left, 4 and 7
                    // in the middle, 5 and 8 on the right. With imageWidthReduction 90 and margin
                    // 16, the left item gets left 90 and right -30+16 = -14. The middle item gets
                    // 8+30 = 38 on both sides, and the right item mirrors the left. The division
                    // by 3 truncates before the sign is flipped.
                    when ((position - 3) % 3) {
                        0 -> {
                            Timber.logDebug("NewsTicker -> (position=$itemPosition) Using first item in a row of three margins")
                            outRect.set(imageWidthReduction, margin, imageWidthReduction / 3 * -1 + margin, margin)
                        }
                        1 -> {
                            Timber.logDebug("NewsTicker -> (position=$itemPosition) Using second item in a row of three margins")
                            val imageWidthReduction1 = margin / 2 + imageWidthReduction / 3
                            outRect.set(imageWidthReduction1, margin, imageWidthReduction1, margin)
                        }
                        2 -> {
                            Timber.logDebug("NewsTicker -> (position=$itemPosition) Using third item in a row of three margins")
                            outRect.set(imageWidthReduction / 3 * -1 + margin, margin, imageWidthReduction, margin)
                        }
                    }
                }
            }
            else -> {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                // state.itemCount counts every adapter item, ads included, so the last item may be
                // an ad.
                val itemCount = state.itemCount
                val margin = fragment.viewHelper.dpToPx(16f)

                // In the single column, an ad at the top sits flush. Elsewhere an ad gets a full
                // top margin and a quarter margin below, for example 4 px with a 16 px margin.
                if (fragment.newsAdapter?.isAdContent(itemPosition) == true) {
                    Timber.logDebug("NewsTicker -> (position=$itemPosition) Ad -> no margin")
                    if (itemPosition == 0) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        outRect.set(0, margin, 0, (margin * 0.25).toInt())
                    }
                } else if (itemPosition == 0 || (itemPosition == 1 && fragment.newsAdapter?.isAdContent(0) == true)) {
                    Timber.logDebug("NewsTicker -> (position=$itemPosition) Using first item margins")
                    outRect.set(0, 0, 0, (margin * 1.5).toInt())
                    view.background = recyclerView.context.getDrawable(R.drawable.live_content_item_background)
                } else if (itemPosition == itemCount - 1) {
                    outRect.set(0, margin, 0, (margin * 1.5).toInt())
                } else {
                    // Ordinary items get only a top margin, so neighbours sit one margin apart.
                    outRect.set(0, margin, 0, 0)
                }
            }
        }
    }
}
