/*
 * Holds the views of one product row, looked up once when the holder is created; the adapter fills
 * priceView with the description and buyButton with the price.
 */
package app.issues

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * requireViewById throws when the row layout lacks the id, so a missing view fails at holder
     * creation.
     */
    val titleView: TextView = itemView.requireViewById(R.id.product_shop_item_name)
    val subtitleView: TextView = itemView.requireViewById(R.id.product_shop_item_mutation)
    val badgeView: TextView = itemView.requireViewById(R.id.product_shop_item_badge)
    val priceView: TextView = itemView.requireViewById(R.id.product_shop_item_price)
    val iconView: ImageView = itemView.requireViewById(R.id.product_shop_item_icon)
    val buyButton: Button = itemView.requireViewById(R.id.product_shop_item_button)
    val divider: View = itemView.requireViewById(R.id.product_shop_item_divider)
}
