/*
 * Holds the views of one search-list row, looked up by id once when the holder is created so that
 * binding code can reuse them.
 */
package app.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is forced non-null, so a layout lacking any of these ids throws at construction.
     */
    val card: CardView = view.findViewById(R.id.v_searchItemSearchList)!!
    val titleView: TextView = view.findViewById(R.id.tv_titleOrAuthorSearchList)!!
    val subtitleView: TextView = view.findViewById(R.id.tv_teaserOrAuthorSearchList)!!
    val dateView: TextView = view.findViewById(R.id.tv_dateSearchList)!!
    val pageCountView: TextView = view.findViewById(R.id.tv_pageCountSearchList)!!
    val iconView: ImageView = view.findViewById(R.id.img_viewType)!!
}
