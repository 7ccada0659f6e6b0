package app.dashboard

import app.rss.RssArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens a clicked RSS article: its link, trimmed and with the default URL parameters, in the in-app
 * browser; only the opening runs on Main.
 */
internal suspend fun WidgetViewRssFeed.loadFeed(feedItem: RssArticle) {
    val url = urlHelper.buildUrlWithDefaults(feedItem.url.trim())
    withContext(Dispatchers.Main) { RssFeedRefreshCoroutine(this@loadFeed, url, null).invokeSuspend(Unit) }
}
