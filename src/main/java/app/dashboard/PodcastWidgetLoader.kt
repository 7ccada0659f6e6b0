/*
 * Loads the podcast widget's feed while a progress indicator is shown. It resolves the widget URL,
 * parses it on IO and, on success, binds the items on Main.
 */
package app.dashboard

import timber.log.Timber
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.util.PodcastWidgetParser
import app.util.UrlHelper
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WidgetViewPodcast.loadPodcastWidget() {
    Timber.d("WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml")
    // An empty URL returns before the indicator appears, so nothing is left spinning.
    if (widget.url.isNotEmpty().not()) {
        return
    }

    withContext(Dispatchers.Main) { showProgress() }
    val url = UrlHelper.resolveMpsUrl(urlHelper, widget.url)
    when (val result = withContext(Dispatchers.IO) { PodcastWidgetParser(urlHelper, url = url).invoke() }) {
        is SuccessResult -> withContext(Dispatchers.Main) { bindPodcasts(result.data) }
        is ErrorResult -> Timber.e(
            result.error,
            "WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml: error ${result.error.message}"
        )
        else -> Unit
    }
    // Every result branch reaches this line, so the indicator is hidden after both binding and a
    // logged error.
    withContext(Dispatchers.Main) { hideProgress() }
}
