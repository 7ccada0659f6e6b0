/*
 * Opens the issue bottom sheet for a top-article widget. launch logs the request, finds the
 * hosting DashboardFragment through the widget's listener, builds an IssueBottomSheetFragment from
 * the source IssueResponse plus the article's title and id, and shows it as a child of that
 * fragment. It then hides the widget's progress indicator.
 */
package app.dashboard

import app.issue.IssueBottomSheetFragment
import app.issue.SearchSource
import app.model.api.IssueResponse
import app.model.api.TopArticlesResponse
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import app.util.logDebug
import dashboard.DashboardFragment
import timber.log.Timber as logger

class IssueBottomSheetLauncher(
    private val article: WidgetViewTopArticle,
    private val issue: TopArticlesResponse,
    private val source: IssueResponse,
) {

    /**
     * Requires dashboardListener to be a DashboardFragment, otherwise the cast throws. The issue
     * id passed on is the article's newsItemId.
     */
    fun launch() {
        logger.logDebug("WidgetViewTopArticle (${article.widget.name}) -> showIssueBottomSheetFragment")
        val dashboardFragment =
            article.dashboardListener as DashboardFragment
        // The fourth argument is passed by position as null between the named ones.
        val newIssueBottomSheetFragment =
            IssueBottomSheetFragment.newInstance(
                caller = SearchSource.OTHER,
                issueResponse = source,
                articleTitle = issue.newsItemTitle,
                null,
                newsItemId = issue.newsItemId.toString(),
                pagePosition = -1
            )
        newIssueBottomSheetFragment.showBottomSheet(dashboardFragment.childFragmentManager)
        // This runs only after showBottomSheet returns, so if the cast or the fragment creation
        // throws, the progress indicator stays visible.
        this.article.setProgressVisible(false)
    }
}
