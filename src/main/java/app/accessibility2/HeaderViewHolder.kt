/*
 * Holder for a header row that keeps its primary text view; a layout lacking that view throws when
 * the holder is built.
 */
package app.accessibility2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.shelfRowPrimaryText)!!
}
