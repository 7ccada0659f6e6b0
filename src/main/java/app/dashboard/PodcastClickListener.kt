/*
 * Handles a tap on a podcast page. It records the tapped podcast on the widget and passes the
 * podcast's title to the widget's sendEvent. The work happens inside the widget's scope: it reads
 * authorizing and writes clickedPodcast before sendEvent is called, so the podcast is already
 * recorded when sendEvent runs.
 */
package app.dashboard

import app.model.PodcastItem
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast

/**
 * A click on a page of the podcast widget (moved out of the R8 merge app/accessibility2/ActionHandler,
 * its kind 2): the podcast is kept as the clicked one and the paid content check runs, whose
 * outcome opens it (WidgetViewPodcast.resetState).
 */
class PodcastClickListener(private val widget: WidgetViewPodcast) {
    fun onPodcastClick(podcast: PodcastItem) {
        with(widget) {
            // An empty podcast URL, or a click while authorization is in progress, is ignored.
            if (podcast.url.length > 0 && !authorizing) {
                clickedPodcast = podcast
                sendEvent(podcast.title)
            }
        }
    }
}
