/*
 * Holds one region row's views, each looked up by id once when the holder is built, together with
 * its adapter and the two checkbox drawables a row switches between.
 */
package app.regions

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

class RegionViewHolder(
    val adapter: RegionsAdapter,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * findViewById returns null when the row layout lacks an id, so these fields can be null.
     */
    val title = itemView.findViewById<TextView>(R.id.txt_region)
    val container =
        itemView.findViewById<LinearLayout>(R.id.container_region_name)

    val root = itemView.findViewById<ConstraintLayout>(R.id.root)
    val checkIcon = itemView.findViewById<ImageView>(R.id.img_checkbox)

    /**
     * The checked and unchecked checkbox drawables, loaded once for the holder.
     */
    val checked = R.drawable.checkbox_on.let {
        // A null theme resolves the drawable without theme attributes; the result is nullable.
        ResourcesCompat.getDrawable(
            itemView.context.resources,
            it,
            null
        )
    }
    val unchecked = R.drawable.checkbox_off.let {
        ResourcesCompat.getDrawable(
            itemView.context.resources,
            it,
            null
        )
    }
}
