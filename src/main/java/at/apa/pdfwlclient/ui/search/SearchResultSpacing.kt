/*
 * Sets each result card's offsets from paddings held by the activity. They are read on every
 * layout pass, so a changed padding applies at the next layout.
 */
package at.apa.pdfwlclient.ui.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The result list's item offsets (ItemSpacingDecoration's search mode, moved next to the screen):
 * the screen's content paddings left and right, its default padding above each item, and twice
 * that below the last one.
 */
class SearchResultSpacing(private val activity: SearchActivity) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the last adapter position gets the doubled bottom offset. With a default padding of
        // 16 px, it gets top 16 and bottom 32, while other cards get bottom 0.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.set(activity.mLeftPadding, activity.mDefaultPadding, activity.mRightPadding, activity.mDefaultPadding * 2)
        } else {
            outRect.set(activity.mLeftPadding, activity.mDefaultPadding, activity.mRightPadding, 0)
        }
    }
}
