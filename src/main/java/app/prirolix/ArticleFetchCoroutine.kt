package app.prirolix

import app.events.IssueEventHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Collects IssueEventHub events for this article; the collector is wrapped in a
 * ConnectivityRunnable with mode 2.
 */
internal suspend fun fetchArticle(articleId: String, repository: ArticleReaderPresenter) {
  IssueEventHub.events.collect(ArticleEventCollector(articleId, repository, 0))
}

/**
 * LaunchAction's job 0: collects on the main thread (the collector updates the reader's views)
 * until the presenter cancels it.
 */
fun launchFetchArticle(articleId: String, repository: ArticleReaderPresenter): Job =
  CoroutineScope(Dispatchers.Main).launch { fetchArticle(articleId, repository) }
