/*
 * Opens a live video from the dashboard widget and records a statistic for it, but only when the
 * client settings define a player URL.
 */
package app.dashboard

import app.livevideo.LiveVideoItem
import timber.log.Timber
import app.push.Widget
import app.stats.StatsWrapperVideocastWidget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import at.apa.external.statistic.shared.StatsEvent as StatsEventType

internal suspend fun LiveVideoOpenCoroutine2(videoView: WidgetViewLiveVideo, widget: Widget, videoItem: LiveVideoItem) {

    // An empty player URL ends here, with no attempt to open and no statistic.
    if (videoView.clientSettingsHelper.settings.widgetVideoServicePlayerUrl.length <= 0) {
        Timber.i("WidgetViewLiveVideo (${widget.name}) -> cannot open live video, widgetVideoServicePlayerUrl is empty")
        return
    }

    withContext(Dispatchers.Main) {
        // Opening runs on the main dispatcher and completes before the statistic is sent.
        LiveVideoOpenCoroutine(videoView, videoItem, null).invokeSuspend(Unit)
    }

    // A missing video URL is reported as an empty string.
    videoView.statsManager.sendStatistic(
        StatsWrapperVideocastWidget(
            StatsEventType.DashboardLiveVideoWidgetOpenItem,
            widget.name,
            videoItem.videoTitle,
            videoItem.videoUrl ?: ""
        )
    )
}
