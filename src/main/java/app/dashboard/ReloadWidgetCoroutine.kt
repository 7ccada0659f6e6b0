/*
 * Chooses which widget class's reload events this view listens to, based on its type. reload()
 * then suspends inside ReloadWidgetEvent.subscribe with a WidgetEventCollector bound to this view.
 */
package app.dashboard

import app.util.logDebug
import timber.log.Timber

internal class ReloadWidgetCoroutine(private val widgetView: BaseWidgetView) {

    suspend fun reload() {
        // The when has no else branch, so it must cover every WidgetType and a new type will not
        // compile until it is mapped here. NEWS and NEWS2 both map to NewsWidget and so receive
        // the same events.
        val clazz = when (widgetView.widget.type) {
            WidgetType.HTML -> HtmlWidget::class
            WidgetType.ICONS -> IconWidget::class
            WidgetType.NEWS -> NewsWidget::class
            WidgetType.NEWS2 -> NewsWidget::class
            WidgetType.WEBRADIO -> WebRadioWidget::class
            WidgetType.WEATHER -> WeatherWidget::class
            WidgetType.VIDEO_CAST -> VideoCastWidget::class
            WidgetType.GLOOBY -> GloobyWidget::class
            WidgetType.WEBCAM -> WebcamWidget::class
        }
        Timber.logDebug("ReloadWidgetEvent -> WidgetView (${widgetView.widget.name}) -> registerForReload of type: ${clazz.simpleName}")
        // Suspends while collecting the reload events meant for this widget type
        ReloadWidgetEvent.subscribe(
            clazz,
            WidgetEventCollector(
                widgetView,
                1
            )
        )
    }
}
