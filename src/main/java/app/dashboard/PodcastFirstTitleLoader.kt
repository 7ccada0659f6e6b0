/*
 * Fetches the first title for each podcast one item at a time. Each item's link is parsed on IO,
 * and a successful result is applied on Main at that item's index. Errors are logged with the
 * widget name, and any other result is ignored.
 */
package app.dashboard

import timber.log.Timber
import app.model.PodcastItem
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.util.PodcastFirstTitleParser
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WidgetViewPodcast.loadFirstTitles(items: List<PodcastItem>) {
    // Each iteration waits for its own fetch before the next one starts. A failed item only logs
    // an error and does not stop the loop.
    items.forEachIndexed { index, item ->
        when (val result = withContext(Dispatchers.IO) { PodcastFirstTitleParser(urlHelper, url = item.link).invoke() }) {
            is SuccessResult -> withContext(Dispatchers.Main) { PodcastTitleUpdate(this@loadFirstTitles, index, result.data).update() }
            is ErrorResult -> Timber.e(
                result.error,
                "WidgetViewPodcast (${widget.name}) -> parsePodcastChannelForFirstItemTitle: error ${result.error.message}"
            )
            else -> Unit
        }
    }
}
