package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.livevideo.LiveVideoItem
import app.model.VideoItem
import app.rss.RssArticle
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import coil.load

/**
 * The dashboard feed widgets' pager adapter (an R8 merge declared nowhere; written here for the RSS widget,
 * kind 0, and the video widgets, kind 1): one page per article of [rssItems] (layout item_rss_feed_page) with its
 * image, title and date; a click on a page hands its article to [rssHandler]. The video widgets' pages are their
 * [data] (the video cast's VideoItems, the live video's LiveVideoItems) with their image and title; a click hands
 * the item to [onItemClick]. The flat design lays the pages edge to edge, the card design leaves the widget's page
 * margin around the image.
 */
class PodcastWidgetAdapter(
    private val flatDesign: Boolean,
    private val viewUtil: ViewHelper,
    val rssHandler: (RssArticle) -> Unit,
    private val kind: Byte,
) : RecyclerView.Adapter<PodcastWidgetAdapter.RssPageHolder>() {

    var rssItems: List<RssArticle> = emptyList()

    /** The video widgets' adapter (kind 1): their items' pages, a click hands the item to [onItemClick]. */
    constructor(fullWidth: Boolean, viewUtil: ViewHelper, onItemClick: (Any?) -> Unit) : this(fullWidth, viewUtil, {}, 1.toByte()) {
        this.onItemClick = onItemClick
    }

    var onItemClick: ((Any?) -> Unit)? = null
    var data: List<Any> = emptyList()
    val items: List<Any> get() = if (kind.toInt() == 0) rssItems else data

    class RssPageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.rss_page_image)!!
        val title: TextView = view.findViewById<TextView>(R.id.rss_page_title)!!
        val date: TextView = view.findViewById<TextView>(R.id.rss_page_date)!!
    }

    override fun getItemCount(): Int = items.size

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
        if (kind.toInt() != 0) return bindVideo(holder, data[position])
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

    private fun bindVideo(holder: RssPageHolder, item: Any) {
        val (title, image) = when (item) {
            is VideoItem -> item.title to item.imageUrl
            else -> (item as LiveVideoItem).videoTitle to item.thumbnailUrl
        }
        holder.title.text = title ?: ""
        holder.date.text = ""
        holder.image.visibility = if (image.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!image.isNullOrEmpty()) holder.image.load(image)
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
