/*
 * Caches the article row's container, title, subtitle and divider views, looked up once when the
 * holder is built; requireViewById throws if the inflated layout lacks any of these ids.
 */
package app.prirolix

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

internal class ArticleItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val container: ConstraintLayout = view.requireViewById<ConstraintLayout>(R.id.item_container)
  val titleView: TextView = view.requireViewById<TextView>(R.id.item_title)
  val subtitleView: TextView = view.requireViewById<TextView>(R.id.item_subtitle)
  val divider: View = view.requireViewById<View>(R.id.item_divider)
}
