/*
 * A single ViewPager2 page callback shared by several dashboard pager widgets. It chooses its work
 * by kind and casts target to the widget class that kind expects. Only onPageSelected is
 * overridden. Every kind forwards the selected position to its widget's dots indicator, which is
 * reached through binding fields that differ per widget. Kind 2 may also replace the widget title.
 * An unknown kind ignores the selection, and a mismatched target or binding type throws
 * ClassCastException.
 */
package app.dashboard

import androidx.viewpager2.widget.ViewPager2
import app.binding.MainBinding
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import bindings.ActivityBinding
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import app.widgetstate.DashboardWidgetBinding
import at.apa.pdfwlclient.views.DotsIndicatorView
import timber.log.Timber
import ui.DialogFragmentComponent

/**
 * The dashboard widgets' pager callbacks (kinds 2, 3, the live video's, 4, the podcast widget's, 5, 6 and 7, the
 * video cast's), out of the R8 merge
 * app.guidance.PageChangeDispatcher with their bodies: each moves its widget's dots indicator to the
 * selected page; the latest issues pager also shows the selected issue's name as its title when the
 * assets ask for it.
 */
class WidgetPageChangeCallback(val kind: Int, val target: Any) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (kind) {
            2 -> {
                val pager = target as WidgetViewLatestIssuesPager
                Timber.d("WidgetViewLatestIssuesPager (${pager.widget.name}) -> WidgetViewLatestIssuesPager OnPageChangeCallback onPageSelected: $position")
                ((pager.binding.main as MainBinding).dots as DotsIndicatorView).setSelectedPosition(position)
                val issueResponse = pager.issueResponse
                // The title is taken only when the asset flag is on and the position has a
                // response entry; an empty title keeps the current one.
                if (issueResponse != null &&
                    pager.assetsHelper.getPropertyAsBoolean("DASHBOARD_USE_MUTATION_FOR_WIDGETTITLE", "false") &&
                    position < issueResponse.size
                ) {
                    val title = issueResponse[position].issueName
                    if (title.length > 0) {
                        pager.setIssueTitle(title)
                    }
                }
            }
            3 -> {
                val content = (target as WidgetViewLiveVideo).binding.content as DashboardWidgetBinding
                (content.dotsIndicator as DotsIndicatorView).setSelectedPosition(position)
            }
            4 -> ((target as WidgetViewPodcast).binding.content as DialogFragmentComponent).dotsIndicator.setSelectedPosition(position)
            5 -> {
                val binding = (target as WidgetViewRssFeed).binding
                ((binding.header as ActivityBinding).fourth as DotsIndicatorView).setSelectedPosition(position)
            }
            6 -> {
                val article = target as WidgetViewTopArticle
                Timber.d("WidgetViewTopArticle (${article.widget.name}) -> OnPageChangeCallback onPageSelected: $position")
                // This kind reaches its indicator without casts, because its binding fields are
                // typed.
                article.binding.content.dotsIndicator.setSelectedPosition(position)
            }
            7 -> {
                val content = (target as WidgetViewVideoCast).binding.content as DashboardWidgetBinding
                (content.dotsIndicator as DotsIndicatorView).setSelectedPosition(position)
            }
        }
    }
}
