/*
 * Listens for page selection on the personal pager and copies the selected position into the
 * fragment, so any code reading currentPage sees the page on screen.
 */
package personal

import androidx.viewpager2.widget.ViewPager2
import timber.log.Timber

/**
 * The personal tab's pager callback (app.guidance.PageChangeDispatcher's kind 10, moved out): keeps
 * [PersonalFragment.currentPage] on the selected page.
 */
class PersonalPageChangeCallback(private val fragment: PersonalFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        Timber.d("## PersonalFragment -> OnPageChangeCallback onPageSelected: $position")
        // Writes only on a real change, so an equal position does not touch currentPage.
        if (position != fragment.currentPage) {
            fragment.currentPage = position
        }
    }
}
