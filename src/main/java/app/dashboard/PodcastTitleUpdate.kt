/*
 * Replaces one podcast pager item's title and notifies the adapter for that position only.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import timber.log.Timber

class PodcastTitleUpdate(private val podcast: WidgetViewPodcast, private val position: Int, private val titleOfFirstItem: String) {
  fun update() {
    with(podcast.podcastWidgetAdapter) {
      Timber.d(
        "PodcastViewPagerAdapter -> addTitleOfFirstItemToModel -> position=${position}, titleOfFirstItem=${titleOfFirstItem}"
      )
      // An empty list or a position at or past the end is ignored; for example, position 3 with 3
      // items changes nothing.
      if (items.isNotEmpty() && position < items.size) {
        items[position] = items[position].copy(title = titleOfFirstItem)
        // Only this page changes.
        notifyItemChanged(position)
      }
    }
  }
}
