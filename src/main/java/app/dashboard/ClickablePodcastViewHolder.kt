/*
 * Wraps a PanelBinding, rooted at rootAlt, as a RecyclerView holder and keeps a PodcastItem click
 * callback.
 */
package app.dashboard

import androidx.recyclerview.widget.RecyclerView
import app.feed.PanelBinding as ClickItemBinding
import app.model.PodcastItem

class ClickablePodcastViewHolder(
    val binding: ClickItemBinding,
    private val onItemClick: (PodcastItem) -> Unit
) : RecyclerView.ViewHolder(binding.rootAlt)
