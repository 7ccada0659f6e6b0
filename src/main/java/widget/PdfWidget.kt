/*
 * Supplies the Glance content of each placed widget. It takes the app's widget updater, maps the
 * Glance id to the platform app widget id, and uses the updater's status text as the first state.
 * It then hands all three to widgetStateContent.
 */
package widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import app.widgetstate.widgetStateContent
import at.apa.pdfwlclient.APAWlApp

/**
 * The home-screen news widget (WidgetReceiver's Glance widget): it shows the state that the app's
 * WidgetUpdater holds for its app widget id (app/channel's composables), and until there is one the
 * updater's status text.
 */
class PdfWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val updater = APAWlApp[context].component().widgetUpdaterProvider.get()
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val initialState = updater.buildStatusText()
        provideContent(widgetStateContent(updater, appWidgetId, initialState))
    }
}
