package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.PodcastItemViewHolder
import app.feed.PanelBinding
import app.model.PodcastItem
import app.rss.RssArticle
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import coil.load

/**
 * The dashboard feed widgets' pager adapter (an R8 merge declared nowhere; written here for the RSS widget,
 * kind 0, and the podcast widget, kind 1): one page per article of [rssItems] (layout item_rss_feed_page) with
 * its image, title and date, or per podcast of [items] (layout item_podcast_widget_page, PodcastItemViewHolder);
 * a click on a page hands its article to [rssHandler], its podcast to [podcastHandler]. The flat design lays the
 * pages edge to edge, the card design leaves the widget's page margin around the image.
 */
class PodcastWidgetAdapter(
    private val flatDesign: Boolean,
    private val viewUtil: ViewHelper,
    val rssHandler: (RssArticle) -> Unit,
    private val kind: Byte,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The podcast widget's adapter: its pages are podcasts. */
    constructor(flatDesign: Boolean, viewUtil: ViewHelper, podcastHandler: (PodcastItem) -> Unit) :
        this(flatDesign, viewUtil, {}, 1.toByte()) {
        this.podcastHandler = podcastHandler
    }

    var rssItems: List<RssArticle> = emptyList()

    var items: MutableList<PodcastItem> = ArrayList()

    var podcastHandler: (PodcastItem) -> Unit = {}

    class RssPageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.rss_page_image)!!
        val title: TextView = view.findViewById<TextView>(R.id.rss_page_title)!!
        val date: TextView = view.findViewById<TextView>(R.id.rss_page_date)!!
    }

    override fun getItemCount(): Int = if (kind.toInt() == 1) items.size else rssItems.size

    override fun getItemViewType(position: Int): Int = kind.toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val page = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_widget_page, parent, false) as ConstraintLayout
            val binding = PanelBinding(
                page, page, page.findViewById<ImageView>(R.id.podcast_page_image)!!,
                page.findViewById<FrameLayout>(R.id.podcast_page_frame)!!, page.findViewById<TextView>(R.id.podcast_page_title)!!, 0
            )
            return PodcastItemViewHolder(this, binding)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rss_feed_page, parent, false)
        if (!flatDesign) {
            val margin = viewUtil.dpToPx(8f)
            view.setPadding(margin, 0, margin, 0)
        }
        return RssPageHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PodcastItemViewHolder) {
            val podcast = items[position]
            holder.bind(podcast)
            holder.itemView.setOnClickListener { podcastHandler(podcast) }
            return
        }
        holder as RssPageHolder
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
