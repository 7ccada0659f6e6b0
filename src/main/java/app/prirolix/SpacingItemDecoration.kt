/*
 * Adds per-position padding to a list, in pixels, according to spacingMode. Mode 0 spaces the
 * first and last rows vertically, mode 1 lays out paired horizontal gaps and any other mode pads
 * only the last item's right side.
 */
package app.prirolix

import at.apa.pdfwlclient.R
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpacingItemDecoration(private val spacingMode: Int) : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    when (spacingMode) {
      0 -> {
        // The last item is checked first, so a single-item list gets the 800 bottom padding and no
        // top padding.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
          outRect.set(0, 0, 0, 800)
        } else if (parent.getChildAdapterPosition(view) == 0) {
          outRect.set(0, 32, 0, 0)
        }
      }
      1 -> {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        val spacing = view.resources.getDimension(R.dimen.content_drawer_spacing).toInt()
        when {
          // Pairs share one gap: odd positions pad left, even ones pad right. With 4 items,
          // position 3 is last and 4 is even, so it gets a 4x right margin. With 5 items, the last
          // is at position 4 and gets the else case.
          position == 0 -> outRect.set(spacing * 4, 0, spacing, 0)
          position == itemCount - 1 && itemCount % 2 == 0 -> outRect.set(spacing, 0, spacing * 4, 0)
          position % 2 == 1 -> outRect.set(spacing, 0, 0, 0)
          else -> outRect.set(0, 0, spacing, 0)
        }
      }
      else -> {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        val spacing = view.resources.getDimension(R.dimen.content_drawer_spacing_top).toInt()
        if (position == itemCount - 1) {
          outRect.set(0, 0, spacing, 0)
        }
      }
    }
  }
}
