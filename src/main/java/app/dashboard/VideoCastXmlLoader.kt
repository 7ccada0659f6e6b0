package app.dashboard

import timber.log.Timber

import app.util.logDebug
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParserException

internal class VideoCastXmlLoader(private val castView: WidgetViewVideoCast) {

    suspend fun load() {
        val url = castView.urlHelper.getDashboardVideocastWidgetUrl(castView.widget)

        logDebug("WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml")

        var items = emptyList<VideoCastItem>()
        try {
            val request = HttpRequestBuilder(14).url(url).build()
            val response = HttpClient(
                HttpClientBuilder().apply { interceptors.add(castView.context.createHttpInterceptor()) }
            ).newCall(request).execute()
            if (response.isSuccessful()) {
                response.body?.string()?.let {
                    items = ItemParser(0).parse(it)
                    Timber.d("WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml: items-size=${items.size}")
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        } catch (e: XmlPullParserException) {
            Timber.e(e, "WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        }

        withContext(Dispatchers.Main) {
            VideoCastItemsUpdater(castView, items).update()
        }
    }
}
