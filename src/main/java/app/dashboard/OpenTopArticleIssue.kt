/*
 * Opens the issue behind a tapped top article, choosing the path by the article's staleness flag.
 */
package app.dashboard

import app.issue.open.CallingSource
import app.issue.open.IssueOpenMetaData
import app.model.api.TopArticlesResponse
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle

class OpenTopArticleIssue(
    private val topArticle: TopArticlesResponse,
    private val article: WidgetViewTopArticle,
) {
    suspend fun execute() {
        // A stale article opens its issue directly, tagged with its news item id and the
        // top-article widget as calling source; otherwise the widget fetches the issue by id
        // first.
        if (topArticle.isStale) {
            val metaData =
                IssueOpenMetaData(
                    newsItemId = topArticle.newsItemId.toString(),
                    callingSource = CallingSource.TopArticleWidget,
                )
            article.issueOpenManager.openIssue2(
                topArticle.issueId.toString(),
                metaData,
                article.issueOpenActivityHandler,
                null,
            )
        } else article.fetchIssueById(article, topArticle)
    }
}
