/*
 * Fetches the widget's live-video XML feed, parses it into items and hands them to
 * LiveVideoItemsUpdate on the main thread. The HTTP call is blocking, so load must be called off
 * the main thread, as runLiveVideoAutoUpdate does with the IO dispatcher.
 */
package app.dashboard

import app.util.logDebug
import app.livevideo.LiveVideoItem
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import network.NetworkInterceptors
import okhttp3.OkHttpClient
import okhttp3.Request
import parser.LiveVideoXmlParser
import java.io.IOException
import org.xmlpull.v1.XmlPullParserException

class LiveVideoLoader(private val widgetView: WidgetViewLiveVideo) {
  suspend fun load() {
    Timber.i("WidgetViewLiveVideo (${widgetView.widget.name}) -> parseLiveVideoUrl: ${widgetView.widget.name}")
    val url = widgetView.urlHelper.getDashboardLiveVideoWidgetUrl(widgetView.widget)
    Timber.d("WidgetViewLiveVideo (${widgetView.widget.name}) -> parseLiveVideoWidgetXml")
    // The list stays empty on a failed status, a missing body, or a network or parse error. The
    // view update still runs then, with no items.
    var items: List<LiveVideoItem> = emptyList()
    try {
      val request = Request.Builder()
        .url(url)
        .build()
      // A new client is built for each load, with the app's interceptors added.
      val response = OkHttpClient
        .Builder()
        .apply { interceptors().add(NetworkInterceptors.create(widgetView.context)) }
        .build()
        .newCall(request)
        .execute()

      if (response.isSuccessful) {
        response.body?.string()?.let { xml ->
          val itemList = LiveVideoXmlParser().parse(xml)
          items  = itemList
          Timber.i("WidgetViewLiveVideo (${widgetView.widget.name}) -> parseLiveVideoWidgetXml: items-size=${itemList.size}")
        }
      }
    } catch (exception: IOException) {
      Timber.e(
        exception,
        "WidgetViewLiveVideo (${widgetView.widget.name}) -> parseLiveVideoWidgetXml error: ${exception.message}"
      )
    } catch (exception: XmlPullParserException) {
      Timber.e(
        exception,
        "WidgetViewLiveVideo (${widgetView.widget.name}) -> parseLiveVideoWidgetXml error: ${exception.message}"
      )
    }
    // View changes must happen on the main thread.
    withContext(Dispatchers.Main) {
      LiveVideoItemsUpdate(widgetView, items).update()
    }
  }
}
