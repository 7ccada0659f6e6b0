/*
 * Holds one navigation row's views, looked up once at construction. It shows selection from the
 * item's selected flag, not from the adapter's selectedPosition.
 */
package pages.navigation

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

internal class NavigationViewHolder(
    val adapter: NavigationAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val container: ConstraintLayout = itemView.findViewById(R.id.RL_navigation_item_container)
    val titleView: TextView = itemView.findViewById(R.id.TV_text)
    val indicatorView: View = itemView.findViewById(R.id.V_indicator)

    fun bindSelection(position: Int) {
        val navigationRessort = adapter.items[position]
        val selected = navigationRessort.selected
        val textView = titleView
        val indicator = indicatorView
        var textColor: Int
        if (selected) {
            indicator.visibility = View.VISIBLE
            textColor = adapter.selectedTextColor
        } else {
            // INVISIBLE keeps the indicator's space, so the title does not shift when the
            // selection changes.
            indicator.visibility = View.INVISIBLE
            textColor = adapter.unselectedTextColor
        }
        textView.setTextColor(textColor)
    }
}
