package app.widgetstate

import app.channel.WidgetUpdater
import kotlinx.coroutines.CoroutineScope

/** Coroutine block that asks the state helper to load the state of the widget with [appWidgetId]. */
fun loadWidgetState(updater: WidgetUpdater, appWidgetId: Int): suspend CoroutineScope.() -> Unit = {
    updater.updateWidget(appWidgetId)
}
