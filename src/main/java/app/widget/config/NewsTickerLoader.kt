package app.widget.config

import timber.log.Timber

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.NewsTickerViews
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import newsticker.NewsTickerChannel

class NewsTickerLoader(
    private val activity: WidgetConfigActivity,
    private val views: NewsTickerViews
) {

    suspend fun load() {
        val progressBar = views.progress

        // When no update is needed the channel list is never fetched; only the empty text is shown
        // and the spinner hidden.
        if (!activity.widgetStateHelper.checkShouldUpdate()) {
            views.emptyText.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            return
        }

        val urlHelper = activity.urlHelper
        val clientSettingsHelper = activity.clientSettingsHelper

        val newsTickerUrl = clientSettingsHelper.settings.newsTickerUrl

        // Parsing the channel list runs on the IO dispatcher; the views below are touched only
        // after the call returns.
        val result =
            withContext(Dispatchers.IO) {
                urlHelper.parseNewsTickerChannels(newsTickerUrl)
            }

        if (result is SuccessResult) {
            Timber.d("WidgetConfigActivity -> parseNewsTickerChannels success: ${result.data}")

            // The currently saved channel, if any, marks the preselected row; a null channel
            // leaves every row unselected.
            val channel = activity.widgetStateHelper.loadChannel(activity.appWidgetId)
            val channelGuid = channel?.guid

            progressBar.visibility = View.GONE
            val recyclerView = views.list

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // Each selection is saved in the activity's lifecycle scope, so the save is cancelled
            // if the activity is destroyed.
            recyclerView.adapter =
                IssueAdapter(result.data, channelGuid, { selected: NewsTickerChannel ->
                    activity.lifecycleScope.launch { WidgetChannelSaver(activity, selected).save() }
                })
            recyclerView.visibility = View.VISIBLE
        }

        // A failed fetch closes the configuration screen instead of showing an empty list.
        if (result is ErrorResult) {
            Timber.e(result.error, "WidgetConfigActivity -> parseNewsTickerChannels error: ${result.error.message}")
            activity.finish()

        }
    }
}
