/*
 * Puts a parsed list of RSS articles into a WidgetViewRssFeed. bind gives the list to the pager
 * adapter and refreshes it, then sets up the header's pager, dot indicator and title. After that
 * it applies the widget's full-size-image layout, the flat-wrapper margins and the autoscroll
 * settings. It touches views, so it must run on the main thread; RssFeedLoader2 calls it inside
 * Dispatchers.Main.
 */
package app.dashboard

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import android.widget.TextView
import app.rss.RssArticle as RssFeedEntity
import app.util.setMarginsDp as setMargins
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.views.DotsIndicatorView
import bindings.ActivityBinding
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperFlatView

class RssFeedBinder(
    private val feed: WidgetViewRssFeed,
    private val list: List<RssFeedEntity>,
) {

    fun bind() {
        val widget = feed.widget
        val adapter = feed.viewPagerAdapter
        adapter.rssItems = list
        adapter.notifyDataSetChanged()

        // The header and its viewPager, fourth and placeholderText members are cast to fixed
        // types, and each cast throws if the runtime type differs.
        with(feed.binding.header as ActivityBinding) {
            val pagerView = viewPager as AutoScrollViewPager2
            val dotsView = fourth as DotsIndicatorView
            val titleView = placeholderText as TextView
            pagerView.pager.adapter = feed.viewPagerAdapter
            // One dot per article, so an empty list gives zero pages.
            dotsView.setAmountOfPages(list.size)

            if (widget.fullSizeImage) {
                titleView.setTextColor(feed.context.getColor(R.color.text_white))
                val layout = pagerView.parent as ConstraintLayout
                // For full-size images the pager is pinned to all four edges of its
                // ConstraintLayout parent so it fills it, and its margins are then zeroed below.
                ConstraintSet().apply {
                    clone(layout)
                    connect(pagerView.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP)
                    connect(pagerView.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM)
                    connect(pagerView.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
                    connect(pagerView.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
                    applyTo(layout)
                }
                (pagerView.layoutParams as ConstraintLayout.LayoutParams).run {
                    setMargins(0, 0, 0, 0)
                    pagerView.layoutParams = this
                }
            }

            // Inside a flat wrapper, the pager gets 8dp top and 24dp bottom margins only when the
            // image is not full size, which keeps the zero margins set above.
            if (feed.parent is WidgetWrapperFlatView) {
                if (!widget.fullSizeImage) pagerView.setMargins(
                    0F,
                    8F,
                    0F,
                    24F,
                )
                titleView.setMargins(24F, 12F, 24F, 0F)
                dotsView.setMargins(24F, 0F, 24F, 12F)
            }
            // An interval of 0 leaves the pager's autoscroll settings untouched. For example, 5
            // seconds becomes a delay of 5000 ms, and scrolling stops once the user touches the
            // pager.
            widget.autoscrollEverySeconds.let { interval ->
                if (interval != 0) {
                    val durationInMillies = interval * 1000L
                    pagerView.autoScrollDelay = durationInMillies
                    pagerView.autoScrollEnabled = true
                    pagerView.stopWhenTouch = true
                }
            }
        }
    }
}
