/*
 * Handles taps on the drawer's filter chips, where index 0 of the controller's chipSelected list
 * stands for the "all" chip and other chips carry their own index as an Int tag. Mode 0 is the
 * "all" chip's handler and any other mode handles a single chip. Either way the chip states are
 * restyled through the controller and then the content list is rebuilt.
 */
package app.prirolix

import android.view.View
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.util.logDebug
import timber.log.Timber

internal class ChipClickListener(
  private val mode: Int,
  private val controller: ContentDrawer,
  private val chipGroup: ChipGroup,
  private val allChip: Chip,
) : View.OnClickListener {
  override fun onClick(view: View) {
    if (mode == 0) {
      Timber.d("ArticleReader -> ContentDrawer -> chip all onClick (tag: ${view.tag})")
      // Tapping "all" while it is already selected changes nothing, but the list is still
      // refreshed below.
      if (!controller.chipSelected[0]) {
        for (i in 0 until chipGroup.childCount) {
          val child = chipGroup.getChildAt(i) ?: throw IndexOutOfBoundsException()
          if (child is Chip) {
            controller.styleChip(child, false)
          }
        }
        controller.styleChip(allChip, true)
      }
    } else {
      Timber.d("ArticleReader -> ContentDrawer -> chip single onClick (tag: ${view.tag})")
      // The chip's tag must be an Int index into chipSelected, or this cast fails.
      val selected = controller.chipSelected[view.tag as Int]
      if (selected) {
        controller.styleChip(view as Chip, false)
      } else {
        controller.styleChip(view as Chip, true)
      }
      if (controller.chipSelected[0]) {
        controller.styleChip(allChip, false)
      }
      // The selection state is read again after the styleChip calls, so deselecting the last
      // chosen chip falls back to "all" rather than leaving nothing selected.
      if (!controller.chipSelected.contains(true)) {
        controller.styleChip(allChip, true)
      }
    }
    Timber.d("ArticleReader -> ContentDrawer -> drawerSelectedChips: ${controller.chipSelected}")
    controller.updateContentList()
  }
}
