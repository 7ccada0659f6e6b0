/*
 * Shows page thumbnails in a strip and highlights the one at selectedPosition. Holder views are
 * looked up in onCreateViewHolder. Each bind sets the page number, the highlight, a divider after
 * the last page of a sub-issue and a size derived from thumbnailHeight and the page's scale
 * factor, then loads the thumbnail with Coil. A click rebinds the old and new positions and
 * reports the page to the listener.
 */
package pages.navigation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavigationPage
import at.apa.pdfwlclient.R
import coil.load

internal class PageThumbnailAdapter(
    context: Context,
    private val issueId: String,
    private val items: ArrayList<NavigationPage>,
    private val listener: ThumbnailSelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val unselectedTextColor = context.getColor(R.color.page_thumbnail_text)
    private val selectedTextColor = context.getColor(R.color.page_thumbnail_text_selected)
    private val selectedBackground = context.getDrawable(R.color.page_thumbnail_background_selected)
    private val unselectedBackground = context.getDrawable(R.color.page_thumbnail_background)
    /**
     * Changed here only by clicks; a caller that sets it must notify the affected rows itself,
     * because it is read only during a bind.
     */
    var selectedPosition: Int = 0
    /**
     * Must be set before binding, since at 0 every thumbnail gets zero width and height.
     */
    var thumbnailHeight: Int = 0


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as PageThumbnailViewHolder).let { viewHolder ->

            val thumbnailContainer = viewHolder.thumbnailContainer
            val dividerView = viewHolder.dividerView
            val selectedBackgroundView = viewHolder.selectedBackgroundView
            val navigationPage = items[position]

            with(viewHolder.container) {

                visibility = View.VISIBLE
                // Replaces the item's layout params on every bind with wrap-content in both
                // directions.
                viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                setOnClickListener {
                    // The notifications come before selectedPosition is updated, but the rebinds
                    // run later and see the new value, so the old row shows as unselected and the
                    // new row as selected.
                    notifyItemChanged(selectedPosition)
                    notifyItemChanged(position)
                    selectedPosition = position
                    listener.onItemClick(issueId, navigationPage)
                }
            }

            with(viewHolder.titleView) {
                text = navigationPage.number
                if (position == selectedPosition) {
                    selectedBackgroundView.background = selectedBackground
                    setTextColor(selectedTextColor)
                } else {
                    selectedBackgroundView.background = unselectedBackground
                    setTextColor(unselectedTextColor)
                }
            }

            // The divider follows a sub-issue's last page unless that page is also the last item,
            // so with 10 items only positions 0 to 8 can show it.
            dividerView.visibility = if (navigationPage.isLastPageInSubissue && position != items.size - 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Width follows height by the page's scale factor: a height of 200 with a factor of
            // 0.7 gives a width of 140, truncated toward zero.
            val thumbnailWidth = (thumbnailHeight * navigationPage.thumbnailScaleFactor).toInt()
            val layoutParams = thumbnailContainer.layoutParams
            layoutParams.width = thumbnailWidth
            layoutParams.height = thumbnailHeight
            thumbnailContainer.layoutParams = layoutParams

            viewHolder.thumbnailView.load(navigationPage.thumbnailUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PageThumbnailViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_page_thumbnail, parent, false)
        ).apply {
            container = itemView.findViewById(R.id.RL_item_container)
            thumbnailContainer = itemView.findViewById(R.id.L_thumbnailContainer)
            selectedBackgroundView = itemView.findViewById(R.id.V_backgroundSelected)
            titleView = itemView.findViewById(R.id.TV_pageNumberText)
            thumbnailView = itemView.findViewById(R.id.IV_thumbnail)
            dividerView = itemView.findViewById(R.id.V_divider)
        }
    }
}
