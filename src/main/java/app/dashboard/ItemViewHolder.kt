/*
 * Holds a PanelBinding and its click action, and uses the binding's rootAlt as the item view.
 */
package app.dashboard

import androidx.recyclerview.widget.RecyclerView
import app.feed.PanelBinding
import handler.ViewClickAction

class ItemViewHolder(
    val binding: PanelBinding,
    val onItemClick: ViewClickAction
) : RecyclerView.ViewHolder(binding.rootAlt)
