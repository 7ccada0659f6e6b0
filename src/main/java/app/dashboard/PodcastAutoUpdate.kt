/*
 * Each auto-update tick simply reparses the podcast widget through its static parser.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast

class PodcastAutoUpdate(private val podcast: WidgetViewPodcast) {
  suspend fun update() {
    WidgetViewPodcast.parsePodcast(podcast)
  }
}
