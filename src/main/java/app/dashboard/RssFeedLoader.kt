package app.dashboard

import app.rss.RssArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The description text, trimmed, is what becomes the URL; only the refresh runs on Main.
 */
internal suspend fun WidgetViewRssFeed.loadFeed(feedItem: RssArticle) {
    val url = urlHelper.buildUrl(feedItem.description.trim())
    withContext(Dispatchers.Main) { refreshFeed(url) }
}
