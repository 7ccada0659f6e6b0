package app.regions

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.o0_2
import app.ui.AboCodeAdapter
import app.drawable.p_2

/**
 * Resolves its child views and both checkbox drawables once, when the holder is created.
 */
class RegionViewHolder(
    val adapter: AboCodeAdapter,
    itemView: View,
) : o0_2 (itemView) {
    val title = itemView.findViewById<TextView>(R.id.txt_region)
    val container =
        itemView.findViewById<LinearLayout>(R.id.container_region_name)

    val root = itemView.findViewById<ConstraintLayout>(R.id.root)
    val checkIcon = itemView.findViewById<ImageView>(R.id.img_checkbox)

    /**
     * The checked and unchecked drawables come from another package's R class, not this module's
     * R.
     */
    val checked = at.apa.pdfwl.R.drawable.checkbox_on.let {
        p_2.a(
            itemView.context.resources,
            it,
            null
        )
    }
    val unchecked = at.apa.pdfwl.R.drawable.checkbox_off.let {
        p_2.a(
            itemView.context.resources,
            it,
            null
        )
    }
}
