/*
 * Supplies the channel pages to a ViewPager2 through FragmentStateAdapter, creating one page per
 * channel in list order and remembering each created page by its position.
 */
package app.livecontent

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import newsticker.NewsTickerChannel
import newsticker2.ContentFragment
import newsticker2.NewsTickerFragment
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * The news ticker tab's channel pager: one ContentFragment page per channel. The pages are kept
 * weakly in [fragments] by position, so the tab can hand a page the news item to show; a page the
 * pager has dropped is simply not there.
 */
class LiveContentPagerAdapter(
    fragment: Fragment,
    private val newsTickerFragment: NewsTickerFragment,
    private val channels: List<NewsTickerChannel>
) : FragmentStateAdapter(fragment) {

    /**
     * Weak references let the pager destroy pages it no longer shows; a caller must check get()
     * for null as well as a missing position.
     */
    val fragments = SparseArray<WeakReference<ContentFragment>>()

    override fun getItemCount(): Int = channels.size

    override fun createFragment(position: Int): Fragment {
        val page = ContentFragment.newInstance(channels[position])
        Timber.d("NewsTicker -> ${newsTickerFragment.logTag} createFragment position=$position, channel=${channels[position].guid}")
        // If the pager creates a page again for the same position, put replaces the older
        // reference.
        fragments.put(position, WeakReference(page))
        return page
    }
}
