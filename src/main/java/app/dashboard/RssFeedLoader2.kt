/*
 * Downloads the widget's RSS URL, parses the body into articles, and passes them to RssFeedBinder
 * on the main thread. A failed status, a missing body, an IOException or an XmlPullParserException
 * all produce an empty list, so the binder still runs and the widget ends up with zero pages.
 * Failed statuses and caught exceptions are logged; a missing body is not.
 */
package app.dashboard

import app.rss.RssArticle as RssFeedEntity
import app.rss.RssFeedParser as ConfigHolder
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import timber.log.Timber

class RssFeedLoader2(
    private val feed: WidgetViewRssFeed,
) {

    suspend fun loadFeed() {
        val url = feed.urlHelper.getDashboardRssWidgetUrl(feed.widget)
        val feedEntities: List<RssFeedEntity> = try {
            val request: Request = Request.Builder()
                .url(url)
                .build()
            // A new client is built on every load. The context-made interceptor (an HTTP inspector of
            // the debug builds, declared nowhere) is not added.
            val client = OkHttpClient.Builder()
                .build()
            // execute blocks the calling thread, and loadFeed does not switch away from the
            // caller's dispatcher before this call.
            client.newCall(request).execute().let { response ->
                if (response.isSuccessful) {
                    val responseBody = response.body?.string()
                    if (responseBody != null) {
                        val entries: MutableList<RssFeedEntity> =
                            ConfigHolder().parseFeed(
                                responseBody
                            )
                        entries
                    } else {
                        listOf()
                    }
                } else {
                    Timber.d("WidgetViewRssFeed (${feed.widget.name}) -> parseRssWidgetXml response unsuccessful: $response")
                    listOf()
                }
            }
        } catch (ioException: IOException) {
            Timber.e(
                ioException,
                "WidgetViewRssFeed (${feed.widget.name}) -> parseRssWidgetXml error: ${ioException.message}"
            )
            listOf()
        } catch (exception: XmlPullParserException) {
            Timber.e(
                exception,
                "WidgetViewRssFeed (${feed.widget.name}) -> parseRssWidgetXml error: ${exception.message}"
            )
            listOf()
        }
        val binder = RssFeedBinder(feed, feedEntities)
        withContext(Dispatchers.Main) {
            binder.bind()
        }
    }
}
