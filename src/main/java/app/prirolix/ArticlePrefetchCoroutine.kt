package app.prirolix

import app.events.ReaderEventHub

/**
 * Collects ReaderEventHub events with collector mode 1, without the connectivity wrapper.
 */
internal suspend fun prefetchArticle(articleId: String, repository: ArticleReaderPresenter) {
  ReaderEventHub.events.collect(ArticleEventCollector(articleId, repository, 1))
}
