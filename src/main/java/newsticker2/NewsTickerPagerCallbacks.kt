/*
 * Serves the news ticker pager's adapters, turning a tab position into its channel's title and
 * refreshing every feed page held by the fragment's adapter.
 */
package newsticker2

import androidx.core.util.forEach
import app.databinding.TabTitleBinding
import at.apa.pdfwlclient.R
import timber.log.Timber

class NewsTickerPagerCallbacks(private val newsTickerFragment: NewsTickerFragment) :
  ScreenSlidePagerAdapter.Callbacks, NewsTickerPagerAdapter.Callbacks {

  override fun bindViewHolder(holder: NewsTickerPagerAdapter.ViewHolder, position: Int) {
    // The position indexes the view model's channel list directly, so that list must match the tab
    // order.
    val channel = newsTickerFragment.viewModel.newsTickerChannelList[position]

    holder.setCustomView(R.layout.tab_title)
    holder.customView?.let { TabTitleBinding.bind(it) }?.title?.let {
      it.text = channel.name
    }
  }

  override fun refreshAllFeeds() {
    Timber.d("NewsTicker -> ScreenSlidePagerAdapter refresh all feeds")

    // Pages are held by reference, so a page already collected yields null and is skipped along
    // with pages whose view is not created yet.
    newsTickerFragment.adapter?.fragments?.forEach { _, reference ->
      val fragment = reference.get()
      if (fragment != null && fragment.viewCreated) {
        Timber.d("NewsTicker -> ScreenSlidePagerAdapter refresh ${fragment.logTag}")
        fragment.refresh()
      } else {
        Timber.w("NewsTicker -> ScreenSlidePagerAdapter, view not created yet! do not refresh ${fragment?.logTag}")
      }
    }
    // The spinner is stopped after the loop, even if no page could refresh.
    newsTickerFragment.binding.swipeRefreshLayout.isRefreshing = false
  }
}
