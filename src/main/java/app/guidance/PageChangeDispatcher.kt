/*
 * Routes ViewPager2 page-change events to one screen, picking the reaction by the integer kind and
 * casting target to the type that kind expects. A mismatched pair fails with ClassCastException on
 * the first event that kind handles. Most kinds react only to page selection, mostly by moving a
 * dots indicator to the new page. Kind 11 also reacts to scroll-state changes, and kind 12 passes
 * every event on to a list of callbacks in list order. A kind with no branch for an event ignores
 * it.
 */
package app.guidance

import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.views.DotsIndicatorView
import com.ortiz.touchview.TouchImageView
import dialogbinding.UserGuidanceDialogBinding
import itembinding.UserGuidanceItemBinding
import app.livecontent.LiveContentFragment
import timber.log.Timber
import newsticker.NewsTickerFragment
import pageradapter.FragmentLifecycleEnforcer
import binding.TopArticleContentBinding as WidgetPagerBinding
import personal.PersonalFragment
import podcastcontent.PodcastContentBinding
import rssbinding.RssFeedContentBinding
import stats.StatsEvent
import stats.StatsEventType
import newsticker.NewsTickerChannel
import app.util.AppUtils
import app.widgetstate.DashboardWidgetBinding as LiveVideoBinding
import java.lang.ref.WeakReference
import java.util.ConcurrentModificationException

/**
 * Page change callback whose reaction is chosen by [kind]; kind 12 forwards every event
 * to the list of callbacks held in [target].
 */
class PageChangeDispatcher(val kind: Int, val target: Any) : ViewPager2.OnPageChangeCallback() {

    /**
     * With no arguments the dispatcher is kind 12 over an empty list, so it forwards nothing until
     * callbacks are added to target; 3 is only the initial capacity and the list grows past it.
     */
    constructor() : this(12, ArrayList<ViewPager2.OnPageChangeCallback>(3))

    override fun onPageScrollStateChanged(state: Int) {
        when (kind) {
            // Scroll-state changes and page selections both pass false to the enforcer's lifecycle
            // update, while scroll offsets are ignored for kind 11.
            11 -> (target as FragmentLifecycleEnforcer).updateFragmentLifecycle(false)
            12 -> try {
                // ArrayList's iterator is fail-fast, so a callback that adds or removes an entry
                // of this list during the loop can make the next step throw
                // ConcurrentModificationException.
                for (callback in target as ArrayList<*>) {
                    (callback as ViewPager2.OnPageChangeCallback).onPageScrollStateChanged(state)
                }
            } catch (e: ConcurrentModificationException) {
                // Rethrown as IllegalStateException with the original as cause; the scroll and
                // selection fan-outs below wrap it the same way.
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported",
                    e
                )
            }
            else -> {}
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (kind) {
            12 -> try {
                // ViewPager2 reports offsets many times during a single scroll, and each listed
                // callback receives every update.
                for (callback in target as ArrayList<*>) {
                    (callback as ViewPager2.OnPageChangeCallback).onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported",
                    e
                )
            }
            else -> {}
        }
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            0 -> ((target as UserGuidanceDialogBinding).content as DotsIndicatorView).selectPage(position)
            1 -> {
                val pager = target as AutoScrollViewPager2
                // Only a pager with auto-scroll enabled is restarted, so a page change never
                // starts auto-scroll on a pager that has it off.
                if (pager.autoScrollEnabled) {
                    pager.restartAutoScroll()
                }
            }
            2 -> {
                val pager = target as WidgetViewLatestIssuesPager
                AppUtils.Timber.d("WidgetViewLatestIssuesPager (${pager.widget.id}) -> WidgetViewLatestIssuesPager OnPageChangeCallback onPageSelected: $position"
                )
                ((pager.binding.dialogText as WidgetPagerBinding).pagerIndicator as DotsIndicatorView).selectPage(position)
                val issueResponse = pager.issueResponse
                // The title changes only if a response is loaded, the asset flag
                // DASHBOARD_USE_MUTATION_FOR_WIDGETTITLE is set (default false) and the position
                // is inside the response. With 3 issues, position 3 is skipped, which keeps the
                // index on the next line in range.
                if (issueResponse != null &&
                    pager.assetsHelper.getBoolean("DASHBOARD_USE_MUTATION_FOR_WIDGETTITLE", "false") &&
                    position < issueResponse.size
                ) {
                    val title = issueResponse[position].title
                    // An empty title keeps the current widget title instead of blanking it.
                    if (title.length > 0) {
                        pager.setIssueTitle(title)
                    }
                }
            }
            3 -> {
                val binding = (target as WidgetViewLiveVideo).binding
                ((binding.content as LiveVideoBinding).dotsIndicator as DotsIndicatorView).selectPage(position)
            }
            4 -> {
                val binding = (target as WidgetViewPodcast).binding
                ((binding.content as PodcastContentBinding).dotsIndicator as DotsIndicatorView).selectPage(position)
            }
            5 -> {
                val binding = (target as WidgetViewRssFeed).binding
                ((binding.d as RssFeedContentBinding).dotsIndicator as DotsIndicatorView).selectPage(position)
            }
            6 -> {
                val article = target as WidgetViewTopArticle
                Timber.d("WidgetViewTopArticle (${article.widget.id}) -> OnPageChangeCallback onPageSelected: $position")
                ((article.binding.content as WidgetPagerBinding).dotsIndicator as DotsIndicatorView).selectPage(position)
            }
            7 -> {
                val binding = (target as WidgetViewVideoCast).binding
                ((binding.dialogText as UserGuidanceItemBinding).dialogHeader as DotsIndicatorView).selectPage(position)
            }
            8 -> {
                Timber.d("LiveContentFragment OnPageChangeCallback onPageSelected: $position")
                target as LiveContentFragment
            }
            9 -> {
                Timber.d("NewsTickerFragment OnPageChangeCallback onPageSelected: $position")
                val fragment = target as NewsTickerFragment
                // currentPage is stored first because the stats event reads the channel through
                // it; position must be a valid index into channels.
                fragment.currentPage = position
                // Each selection reports PresentNewsTickerChannel with the selected channel's id
                // and title, and null for the last three fields.
                fragment.statsTracker.trackEvent(
                    StatsEvent(
                        StatsEventType.PresentNewsTickerChannel,
                        (fragment.viewModel.channels[fragment.currentPage] as NewsTickerChannel).id,
                        (fragment.viewModel.channels[fragment.currentPage] as NewsTickerChannel).title,
                        null,
                        null,
                        null
                    )
                )
            }
            10 -> {
                Timber.d("## PersonalFragment -> OnPageChangeCallback onPageSelected: $position")
                val fragment = target as PersonalFragment
                // Writes only on change, so reselecting the current page leaves currentPage as it
                // is.
                if (position != fragment.currentPage) {
                    fragment.currentPage = position
                }
            }
            11 -> (target as FragmentLifecycleEnforcer).updateFragmentLifecycle(false)
            12 -> try {
                for (callback in target as ArrayList<*>) {
                    (callback as ViewPager2.OnPageChangeCallback).onPageSelected(position)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported",
                    e
                )
            }
        }
    }
}
