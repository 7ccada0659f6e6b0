package app.prirolix

import app.connectivity.ConnectivityRunnable
import app.events.IssueEventHub

/**
 * Collects IssueEventHub events for this article; the collector is wrapped in a
 * ConnectivityRunnable with mode 2.
 */
internal suspend fun fetchArticle(articleId: String, repository: ArticleReaderPresenter) {
  IssueEventHub.events.collect(ConnectivityRunnable(ArticleEventCollector(articleId, repository, 0), 2))
}
