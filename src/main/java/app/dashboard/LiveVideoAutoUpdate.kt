/*
 * Runs one live-video auto-update tick. It logs the call, then loads and applies the feed on the
 * IO dispatcher.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

// Body of the repeated task started by startLiveVideoAutoUpdateJob
internal suspend fun WidgetViewLiveVideo.runLiveVideoAutoUpdate() {
  Timber.i("WidgetViewLiveVideo (${widget.name}) -> startLiveVideoAutoUpdateJob: Repeated task was called")
  // The loader switches back to the main thread itself before it touches any views.
  withContext(Dispatchers.IO) { LiveVideoLoader(this@runLiveVideoAutoUpdate).load() }
}
