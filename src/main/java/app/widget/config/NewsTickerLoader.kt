/*
 * Fills the widget configuration screen with the news ticker channels that can be picked for an
 * app widget. load first asks the widget updater whether an update should happen; if not, it shows
 * a message and stops. Otherwise it fetches and parses the channel list from the URL in the client
 * settings off the main thread. It then shows the list with the widget's saved channel
 * preselected, or finishes the screen on error.
 */
package app.widget.config

import timber.log.Timber

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.util.ParseNewsTickerChannels
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import databinding.ActivityWidgetConfigBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import newsticker.NewsTickerChannel

class NewsTickerLoader(
    private val activity: WidgetConfigActivity,
    private val views: ActivityWidgetConfigBinding
) {

    suspend fun load() {
        val progressBar = views.progressBar

        if (!activity.widgetUpdater.checkShouldUpdate()) {
            views.textView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            return
        }

        val urlHelper = activity.urlHelper
        val clientSettingsHelper = activity.clientSettingsHelper

        val newsTickerUrl = clientSettingsHelper.settings.newsTickerUrl

        // Only the parsing moves to Dispatchers.IO. The view updates after it run in the caller's
        // context, so load must be called from a main-thread coroutine.
        val result =
            withContext(Dispatchers.IO) {
                ParseNewsTickerChannels(urlHelper, newsTickerUrl)()
            }

        if (result is SuccessResult) {
            Timber.d("WidgetConfigActivity -> parseNewsTickerChannels success: ${result.data}")

            // A null saved channel means that no row is preselected.
            val channel = activity.widgetUpdater.loadChannel(activity.appWidgetId)
            val channelGuid = channel?.guid

            progressBar.visibility = View.GONE
            val recyclerView = views.recyclerView

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // A selection is saved in a scope of its own, so the save outlives the screen, which
            // then finishes with RESULT_OK: the host keeps the widget only with that result.
            recyclerView.adapter =
                ChannelAdapter(result.data, channelGuid, { selected: NewsTickerChannel ->
                    CoroutineScope(Dispatchers.IO).launch { WidgetChannelSaver(activity, selected).save() }
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                })
            recyclerView.visibility = View.VISIBLE
        }

        if (result is ErrorResult) {
            // On failure the screen closes without a result being set here.
            Timber.e(result.error, "WidgetConfigActivity -> parseNewsTickerChannels error: ${result.error.message}")
            activity.finish()

        }
    }
}
