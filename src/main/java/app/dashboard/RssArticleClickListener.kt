/*
 * Handles a tap on a feed article. It records the article on the widget and passes the article's
 * title to sendEvent, sending an empty string when the title is null.
 */
package app.dashboard

import app.rss.RssArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed

/**
 * A click on an RSS widget page (the pager adapter's rssHandler), out of the R8 merge
 * app.accessibility2.ActionHandler (kind 3): remembers the article and runs the widget's paid content
 * check, which opens it (resetState). Articles with an empty URL are ignored and record nothing.
 */
class RssArticleClickListener(private val feed: WidgetViewRssFeed) {
    fun onArticleClick(article: RssArticle) {
        if (article.url.length > 0) {
            feed.clickedArticle = article
            feed.sendEvent(article.title ?: "")
        }
    }
}
