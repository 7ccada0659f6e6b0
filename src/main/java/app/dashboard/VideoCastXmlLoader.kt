/*
 * Fetches the video-cast widget's XML feed, parses it into video items and passes them to
 * VideoCastItemsUpdater on the main thread. The HTTP call is a blocking execute() on whatever
 * dispatcher runs load(), so callers must keep load() off the main thread.
 */
package app.dashboard

import timber.log.Timber

import app.util.logDebug
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.VideoItem
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException

class VideoCastXmlLoader(private val castView: WidgetViewVideoCast) {

    suspend fun load() {
        val url = castView.urlHelper.getDashboardVideocastWidgetUrl(castView.widget)

        Timber.logDebug("WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml")

        // The list starts empty, so a network error, a parse error, a non-successful response or a
        // null body still reaches the updater. The widget then shows zero pages.
        var items = emptyList<VideoItem>()
        try {
            val request = Request.Builder().url(url).build()
            // The context-made interceptor (an HTTP inspector of the debug builds, declared nowhere) is not added.
            val response = OkHttpClient.Builder().build().newCall(request).execute()
            if (response.isSuccessful) {
                response.body?.string()?.let {
                    items = VideoCastItemParser().parse(it)
                    Timber.d("WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml: items-size=${items.size}")
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        } catch (e: XmlPullParserException) {
            Timber.e(e, "WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        }

        // Only the view work switches to Dispatchers.Main, because the updater changes the adapter
        // and layout params, which belong to the UI thread.
        withContext(Dispatchers.Main) {
            VideoCastItemsUpdater(castView, items).update()
        }
    }
}
