/*
 * Shows region header rows and checkable region rows from a list the caller supplies, and reports
 * taps on regions. submitItems swaps in the whole list and redraws it. getItemViewType returns 0
 * for a header and 1 for a region, and onCreateViewHolder uses that to pick a platform row layout.
 * A click flips the clicked item's selected flag in that same list, redraws the row and then calls
 * the listener, so the caller's list always matches what is on screen.
 */
package at.apa.pdfwlclient.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The search filter's region checklist: a header row per region group (when there is more than
 * one group) and a checkable row per region. A tap on a region row flips its check mark and
 * tells the listener the region's short cut and the row's position.
 */
class RegionAdapter : RecyclerView.Adapter<RegionAdapter.RowHolder>() {

    /** One row: a group header (no short cut) or a region. */
    class RegionItem(
        val name: String,
        val shortCut: String? = null,
        val isHeader: Boolean,
        var selected: Boolean
    )

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both platform row layouts have text1. In the multiple-choice layout it is a
         * CheckedTextView, which region rows need when they are bound.
         */
        val text: TextView = view.findViewById(android.R.id.text1)!!
    }

    /**
     * Holds the caller's list itself, not a copy, so toggles made here are visible to the caller.
     */
    private var items: MutableList<RegionItem> = mutableListOf()
    private var onRegionClick: ((String, Int) -> Unit)? = null

    fun setOnRegionClickListener(listener: (shortCut: String, position: Int) -> Unit) {
        onRegionClick = listener
    }

    fun submitItems(newItems: MutableList<RegionItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = if (items[position].isHeader) 0 else 1

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val layout = if (viewType == 0) android.R.layout.simple_list_item_1 else android.R.layout.simple_list_item_multiple_choice
        return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.name
        if (item.isHeader) {
            // Holders are reused across row types, so a header row must drop any click listener
            // left over from a region row.
            holder.itemView.setOnClickListener(null)
            return
        }
        (holder.text as CheckedTextView).isChecked = item.selected
        holder.itemView.setOnClickListener {
            // The position is read when the click happens because rows can shift after binding.
            // NO_POSITION means the row is on its way out of the list, and the click is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val clicked = items[pos]
            clicked.selected = !clicked.selected
            notifyItemChanged(pos)
            clicked.shortCut?.let { onRegionClick?.invoke(it, pos) }
        }
    }
}
