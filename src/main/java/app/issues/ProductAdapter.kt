package app.issues

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.payment.UiPaymentProduct
import at.apa.pdfwlclient.R
import coil.load

/**
 * Adapter to display the list of available products
 */
class ProductAdapter(
    private val items: ArrayList<UiPaymentProduct>,
    private val hideSubtitle: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectionListener: ((UiPaymentProduct) -> Unit)? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adp_product_shop_item, parent, false)
        return ProductViewHolder(view)
    }

    /**
     * The buy button shows the price and the price view shows the description.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ProductViewHolder

        val product: UiPaymentProduct = items[position]
        vh.titleView.text = product.name
        vh.subtitleView.text = product.mutation
        vh.badgeView.text = product.issueDate
        vh.buyButton.text = product.price
        vh.priceView.text = product.description
        vh.iconView.load(product.thumbnailUrl)

        // The last row hides its divider with INVISIBLE rather than GONE, so the row keeps the
        // same height as the others.
        val dividerVisibility =
            if (position == items.size - 1) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        vh.divider.visibility = dividerVisibility

        // Only "inapp" products show the subtitle; their badge is hidden as well when hideSubtitle
        // is set.
        if (product.paymentType == "inapp") {
            vh.subtitleView.visibility = if (hideSubtitle) View.GONE else View.VISIBLE
            vh.badgeView.visibility = if (hideSubtitle) View.GONE else View.VISIBLE
        } else {
            vh.subtitleView.visibility = View.GONE
            vh.badgeView.visibility = View.GONE
        }

        // A new click listener is set on every bind, so a recycled row always dispatches the
        // product it currently shows; with no selection listener set, the click does nothing
        // (app.widget.config ClickDispatcher's kind 5, out of that R8 merge).
        vh.buyButton.setOnClickListener { selectionListener?.invoke(product) }
    }
}
