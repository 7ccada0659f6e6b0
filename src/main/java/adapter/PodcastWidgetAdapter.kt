package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rss.RssArticle
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import coil.load

/**
 * The dashboard feed widgets' pager adapter (an R8 merge declared nowhere; written here for the RSS widget,
 * kind 0): one page per article of [rssItems] (layout item_rss_feed_page) with its image, title and date; a
 * click on a page hands its article to [rssHandler]. The flat design lays the pages edge to edge, the card
 * design leaves the widget's page margin around the image.
 */
class PodcastWidgetAdapter(
    private val flatDesign: Boolean,
    private val viewUtil: ViewHelper,
    val rssHandler: (RssArticle) -> Unit,
    private val kind: Byte,
) : RecyclerView.Adapter<PodcastWidgetAdapter.RssPageHolder>() {

    var rssItems: List<RssArticle> = emptyList()

    class RssPageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.rss_page_image)!!
        val title: TextView = view.findViewById<TextView>(R.id.rss_page_title)!!
        val date: TextView = view.findViewById<TextView>(R.id.rss_page_date)!!
    }

    override fun getItemCount(): Int = rssItems.size

    override fun getItemViewType(position: Int): Int = kind.toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RssPageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rss_feed_page, parent, false)
        if (!flatDesign) {
            val margin = viewUtil.dpToPx(8f)
            view.setPadding(margin, 0, margin, 0)
        }
        return RssPageHolder(view)
    }

    override fun onBindViewHolder(holder: RssPageHolder, position: Int) {
        val article = rssItems[position]
        holder.title.text = article.title ?: ""
        holder.date.text = article.publishedDate ?: ""
        // An article without an image shows its text only.
        val image = article.image
        if (image.isNullOrEmpty()) {
            holder.image.visibility = View.GONE
        } else {
            holder.image.visibility = View.VISIBLE
            holder.image.load(image)
        }
        holder.itemView.setOnClickListener { rssHandler(article) }
    }
}
