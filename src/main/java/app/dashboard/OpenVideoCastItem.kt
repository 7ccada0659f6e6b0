/*
 * Opens a videocast item in its widget and then reports the open as a statistics event.
 */
package app.dashboard

import app.model.VideoItem
import app.stats.StatsWrapperVideocastWidget
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import app.push.Widget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenVideoCastItem(
    private val cast: WidgetViewVideoCast,
    private val url: String,
    private val item: Widget,
    private val sourceId: VideoItem,
) {
    suspend fun execute() {
        // Default parameters are added to the url, and the launch step runs on the main thread;
        // the statistic is sent only after that step returns.
        cast.urlHelper.buildUrlWithDefaults(url).let { urlToLoad ->
            withContext(Dispatchers.Main) {
                VideoCastLaunchCoroutine(
                    cast,
                    urlToLoad,
                    null,
                ).invokeSuspend(Unit)
            }
        }
        // The event carries the widget name, the item title (empty when null) and the url as
        // given, not the one with defaults added.
        cast.statsManager.sendStatistic(
            StatsWrapperVideocastWidget(
                StatsEventType.DashboardVideocastWidgetOpenItem,
                item.name,
                sourceId.title ?: "",
                url,
            ),
        )
    }
}
