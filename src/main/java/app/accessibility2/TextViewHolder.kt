/*
 * Wraps one list row and looks up its R.id.text view once, failing immediately if the layout lacks
 * it.
 */
package app.accessibility2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

class TextViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView

    init {
        textView = itemView.findViewById(R.id.text)!!
    }
}
