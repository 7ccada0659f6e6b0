/*
 * Displays one podcast in a panel as a single label.
 */
package app.dashboard

import androidx.recyclerview.widget.RecyclerView
import app.feed.PanelBinding
import adapter.PodcastWidgetAdapter
import app.model.PodcastItem

class PodcastItemViewHolder(
    private val adapter: PodcastWidgetAdapter,
    val binding: PanelBinding
) : RecyclerView.ViewHolder(binding.rootAlt) {
    fun bind(podcast: PodcastItem) {
        // The title is used as is and the date is trimmed. For example, "Ep 1" and " Mon " give
        // "Ep 1 Mon".
        binding.label.text = "${podcast.title} ${podcast.pubDate.trim()}"
    }
}
