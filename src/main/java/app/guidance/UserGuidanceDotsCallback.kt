/*
 * Keeps the guidance dialog's dot indicator in step with its pager by passing each selected page
 * index, unchanged, to the binding's content view.
 */
package app.guidance

import androidx.viewpager2.widget.ViewPager2
import dialogbinding.UserGuidanceDialogBinding

/**
 * The guidance pager's page callback (kind 0 of the R8-merged PageChangeDispatcher, moved out):
 * moves the dots indicator to the selected page.
 */
class UserGuidanceDotsCallback(private val binding: UserGuidanceDialogBinding) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        binding.content.setSelectedPosition(position)
    }
}
