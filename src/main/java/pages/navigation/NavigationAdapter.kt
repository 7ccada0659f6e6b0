/*
 * Lists navigation sections with one of them marked as selected. select clears the flag on the old
 * row, sets it on the new one and notifies both rows with payload 13. The payload-aware bind then
 * only recolors the row through bindSelection, while a full bind also sets the title and the click
 * handler. selectedPosition starts at 0 and changes only through select.
 */
package pages.navigation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prirolix.ClickDispatcher
import timber.log.Timber
import app.navigation.NavigationRessort
import at.apa.pdfwlclient.R

internal class NavigationAdapter(
    context: Context,
    private val issueId: String,
    val items: ArrayList<NavigationRessort>,
    private val listener: NavigationClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val selectedTextColor = context.getColor(R.color.nav_text_selected)
    val unselectedTextColor = context.getColor(R.color.nav_text_unselected)
    private var selectedPosition: Int = 0

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val navigationItemHolder = holder as NavigationViewHolder
        val navigationItem = items[position]

        with(navigationItemHolder.container) {

            setOnClickListener(ClickDispatcher(navigationItemHolder.adapter, position, navigationItem, 7))
        }

        navigationItemHolder.titleView.text = navigationItem.ressortTitle

        navigationItemHolder.bindSelection(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

        var navigationItemHolder: NavigationViewHolder
        // Logs and casts in one step; also assigns the cast holder for the rest of the method.
        Timber.d("onBindViewHolder position=%s, holder=%s, payloads=%s", position, (holder as NavigationViewHolder).also { navigationItemHolder = it }, payloads)

        if (payloads.isEmpty()) {
            // With no payloads this is a full rebind, which the base method routes to the
            // two-argument onBindViewHolder.
            super.onBindViewHolder(navigationItemHolder, position, payloads)
            return
        }
        // Any payload other than the Int 13 is ignored, so such a partial update changes nothing.
        for (payload in payloads) {
            if (payload is Int) {
                // 13 is the payload sent on a selection change
                if(payload == 13) {
                    navigationItemHolder.bindSelection(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NavigationViewHolder(
            this,
            LayoutInflater.from(parent.context).inflate(R.layout.item_navigation_item, parent, false)
        )
    }

    fun select(position: Int) {
        // The old row is cleared first, so select on the current position leaves it selected. For
        // example, select(2) from 0 sets row 0 false, row 2 true and selectedPosition to 2. Both
        // positions must be inside items.
        items[selectedPosition].selected = false
        notifyItemChanged(selectedPosition, 13)
        items[position].selected = true
        notifyItemChanged(position, 13)
        selectedPosition = position
    }
}
