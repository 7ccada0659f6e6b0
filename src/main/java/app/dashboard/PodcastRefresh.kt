/*
 * A refresh does the same as an auto-update: it reparses the podcast.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast

class PodcastRefresh(private val podcast: WidgetViewPodcast) {
  suspend fun refresh() {
    WidgetViewPodcast.parsePodcast(podcast)
  }
}
