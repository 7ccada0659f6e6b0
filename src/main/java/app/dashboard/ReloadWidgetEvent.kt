/*
 * Widgets ask to be reloaded through one process-wide shared flow held in the companion. Producers
 * call post or postAll. Each widget view calls subscribe with its own event class and receives
 * those events plus every ForceReloadEvent. The object subclasses are singletons, so the instance
 * check in subscribe amounts to a match by type. ForceReloadEvent carries a flag for the collector
 * to read.
 */
package app.dashboard

import kotlin.reflect.KClass
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter

/**
 * A request to reload the dashboard widgets of one type (one subclass per [WidgetType] group, as
 * ReloadWidgetCoroutine picks them), or of every type ([ForceReloadEvent]). Posted events go to
 * the widgets collecting at that moment; nothing is replayed.
 */
sealed class ReloadWidgetEvent {

    companion object {
        // Buffered so that post works from the main thread without suspending; with no collector
        // an event is dropped.
        private val events = MutableSharedFlow<ReloadWidgetEvent>(extraBufferCapacity = 64)

        fun post(event: ReloadWidgetEvent) {
            // tryEmit never suspends; when a lagging subscriber has filled all 64 extra slots it
            // returns false, and because the result is ignored this event is then not delivered.
            events.tryEmit(event)
        }

        fun postAll(events: List<ReloadWidgetEvent>) {
            // Each event is posted on its own in list order, so with a full buffer some events of
            // a list can go undelivered while others arrive.
            events.forEach { post(it) }
        }

        /**
         * Collects (suspending until cancelled) the events of [kClass] and every
         * [ForceReloadEvent], which is meant for all widgets.
         */
        suspend fun subscribe(kClass: KClass<out ReloadWidgetEvent>, collector: FlowCollector<ReloadWidgetEvent>) {
            // kClass.isInstance against a data object matches only that object; passing
            // ReloadWidgetEvent::class itself would let every event through.
            events.filter { kClass.isInstance(it) || it is ForceReloadEvent }.collect(collector)
        }
    }
}

/** Reloads the web content widgets (WidgetType.HTML). */
data object HtmlWidget : ReloadWidgetEvent()

/** Reloads the action icon panels (WidgetType.ICONS). */
data object IconWidget : ReloadWidgetEvent()

/** Reloads the latest issues widgets, list and pager (WidgetType.NEWS, NEWS2). */
data object NewsWidget : ReloadWidgetEvent()

/** Reloads the audio stream and podcast widgets (WidgetType.WEBRADIO). */
data object WebRadioWidget : ReloadWidgetEvent()

/** Reloads the weather widgets (WidgetType.WEATHER). */
data object WeatherWidget : ReloadWidgetEvent()

/** Reloads the video cast widgets (WidgetType.VIDEO_CAST). */
data object VideoCastWidget : ReloadWidgetEvent()

/** Reloads the auth-header web content widgets (WidgetType.GLOOBY). */
data object GloobyWidget : ReloadWidgetEvent()

/** Reloads the webcam widgets (WidgetType.WEBCAM). */
data object WebcamWidget : ReloadWidgetEvent()

/**
 * Reloads every widget; with [force] set only the widgets whose configuration asks for forced
 * reloads (WidgetEventCollector decides).
 */
data class ForceReloadEvent(@JvmField val force: Boolean) : ReloadWidgetEvent()
