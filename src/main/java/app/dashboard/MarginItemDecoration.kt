/*
 * Gives every RecyclerView item cardSpacing on its left and right sides and no vertical offset.
 */
package app.dashboard

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(private val cardSpacing: Int, private val layoutId: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every layoutId, listed or not, produces the same rect.
        when (layoutId) {
            0, 1, 2, 3 ->
                outRect.set(cardSpacing, 0, cardSpacing, 0)

            else -> outRect.set(cardSpacing, 0, cardSpacing, 0)
        }
    }
}
