/*
 * Collects every event from EventBus with an ArticleEventCollector built for one article and
 * presenter, passing 1 where the fetch path passes 0; the collection runs until its Job is
 * cancelled.
 */
package app.prirolix

import app.events.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal suspend fun prefetchArticle(articleId: String, repository: ArticleReaderPresenter) {
  EventBus.events.collect(ArticleEventCollector(articleId, repository, 1))
}

/**
 * LaunchAction's job 1, on the main thread like job 0.
 */
fun launchPrefetchArticle(articleId: String, repository: ArticleReaderPresenter): Job =
  CoroutineScope(Dispatchers.Main).launch { prefetchArticle(articleId, repository) }
