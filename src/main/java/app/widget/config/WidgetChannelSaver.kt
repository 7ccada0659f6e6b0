/*
 * Stores the chosen news ticker channel for the activity's widget id, then refreshes that widget's
 * news items from it, in that order.
 */
package app.widget.config

import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import newsticker.NewsTickerChannel

class WidgetChannelSaver(
    private val activity: WidgetConfigActivity,
    private val channel: NewsTickerChannel
) {

    suspend fun save() {
        activity.widgetUpdater.saveChannel(activity.appWidgetId, channel)
        activity.widgetUpdater.updateNewsItems(activity.appWidgetId, channel)
    }
}
