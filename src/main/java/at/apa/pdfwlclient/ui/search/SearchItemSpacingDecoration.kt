package at.apa.pdfwlclient.ui.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The search results' item offsets (app.calvitra.ItemSpacingDecoration's mode 2, moved out next
 * to its activity): the activity's start, top and end spacing on every result.
 */
class SearchItemSpacingDecoration(private val activity: SearchActivity) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            val start = activity.itemSpacingStart
            val top = activity.itemSpacingTop
            // The last item gets double the top spacing as its bottom offset.
            outRect.set(start, top, activity.itemSpacingEnd, top * 2)
        } else {
            outRect.set(activity.itemSpacingStart, activity.itemSpacingTop, activity.itemSpacingEnd, 0)
        }
    }
}
