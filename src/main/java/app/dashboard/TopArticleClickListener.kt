/*
 * Handles a tap on a top article row, working inside the widget's scope. It logs the click, then
 * sends a statistic built from the response's issue and news item fields, then launches the issue
 * opening on the main dispatcher. The numeric ids are turned into strings for the statistic.
 */
package app.dashboard

import app.model.api.TopArticlesResponse
import app.stats.StatsWrapperTopArticleWidget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A click on a top article row (TopArticlesAdapter's item listener), out of the R8 merge
 * app.accessibility2.ActionHandler (kind 4): reports the click and opens the article's issue.
 */
class TopArticleClickListener(private val article: WidgetViewTopArticle) {
    fun onTopArticleClick(item: TopArticlesResponse) {
        with(article) {
            Timber.d("WidgetViewTopArticle (${widget.name}) -> Article: ${item.newsItemTitle} was clicked")
            // The statistic is sent before the coroutine is launched, so it is recorded even if
            // opening the issue fails.
            statsManager.sendStatistic(StatsWrapperTopArticleWidget(
                widget.name,
                item.issueId.toString(),
                item.issueDate,
                item.issueMutation,
                item.newsItemId.toString(),
                item.newsItemCustomKey,
                item.newsItemTitle
            ))
            // this@with passes the widget, not the launch's coroutine scope; the new scope is not
            // tied to any lifecycle, so nothing here cancels the launched work.
            CoroutineScope(Dispatchers.Main).launch { OpenTopArticleIssue(item, this@with).execute() }
        }
    }
}
