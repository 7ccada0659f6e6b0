/*
 * Makes an AutoScrollViewPager2 advance by itself. The step moves one page forward and wraps at
 * the end, and the page callback re-arms the timer on each page selection while auto scroll is
 * enabled.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import androidx.viewpager2.widget.ViewPager2

// AutoScrollViewPager2's page callback and scroll step, out of the R8 merges
// app.guidance.PageChangeDispatcher (kind 1) and app.widget.DeferredAction (kind 18), bodies unchanged.

class AutoScrollPageChangeCallback(private val pager: AutoScrollViewPager2) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // The timer restarts only while auto scroll is on, so a manual swipe gets a full
        // interval before the next automatic one.
        if (pager.autoScrollEnabled) {
            pager.postAutoScroll()
        }
    }
}

/** Advances the pager by one page, going back to the first page after the last one. */
class AutoScrollStep(private val payload: AutoScrollViewPager2) : Runnable {
    override fun run() {
        val pager = payload.pager
        val adapter = pager.adapter
        // An empty adapter does nothing. With a null adapter, itemCount counts as 0, and
        // neither branch moves the pager.
        if (adapter != null && adapter.itemCount == 0) return
        // For example, with 3 items the pager goes from item 2 back to 0, and from item 1 to 2.
        val atLast = pager.currentItem == (pager.adapter?.itemCount ?: 0) - 1
        if (atLast) pager.setCurrentItem(0) else {
            val current = pager.currentItem
            val itemCount = pager.adapter?.itemCount ?: 0
            // The bound check keeps setCurrentItem from getting an index past the last item.
            if (current < itemCount) {
                pager.setCurrentItem(pager.currentItem + 1)
                // This repeats the index just set.
                pager.setCurrentItem(pager.currentItem)
            }
        }
    }
}
