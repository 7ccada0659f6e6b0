/*
 * Supplies the pages of one dashboard feed widget to a RecyclerView: kind 0 draws rssItems, any
 * other kind draws items. getItemViewType picks a page type per position: 0 for an article, 2 for
 * a PodcastItem and 1 for any other item. onCreateViewHolder inflates the podcast page for type 2
 * and the article page for types 0 and 1, so video items reuse the article page. onBindViewHolder
 * fills the holder and sets a listener that passes the page's value to rssHandler or onItemClick.
 */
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
import app.livevideo.LiveVideoItem
import app.model.PodcastItem
import app.model.VideoItem
import app.rss.RssArticle
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import coil.load

/**
 * The dashboard feed widgets' pager adapter (an R8 merge declared nowhere; written here for the RSS widget,
 * kind 0, and the video and podcast widgets, kind 1): one page per article of [rssItems] (layout
 * item_rss_feed_page) with its image, title and date; a click on a page hands its article to [rssHandler]. The
 * video and podcast widgets' pages are their [items] (the video cast's VideoItems, the live video's LiveVideoItems
 * with their image and title; the podcasts in layout item_podcast_widget_page, PodcastItemViewHolder); a click hands
 * the item to [onItemClick]. The flat design lays the pages edge to edge, the card design leaves the widget's page
 * margin around the image.
 */
class PodcastWidgetAdapter(
    private val flatDesign: Boolean,
    private val viewUtil: ViewHelper,
    val rssHandler: (RssArticle) -> Unit,
    private val kind: Byte,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The video and podcast widgets' adapter (kind 1): a click hands the page's item to [onItemClick]. */
    @Suppress("UNCHECKED_CAST")
    constructor(fullWidth: Boolean, viewUtil: ViewHelper, onItemClick: (Nothing) -> Unit) : this(fullWidth, viewUtil, {}, 1.toByte()) {
        // The handler's parameter type is widened to Any?, so the adapter can invoke it with any
        // page item. The passed handler must accept the items the pages hold, or a tap throws
        // ClassCastException. This constructor fixes kind at 1 with an empty rssHandler.
        this.onItemClick = onItemClick as (Any?) -> Unit
    }

    /**
     * Read only when kind is 0. Assigning it notifies nothing, so the caller has to tell the
     * RecyclerView about the change.
     */
    var rssItems: List<RssArticle> = emptyList()

    /**
     * Both listeners call it with ?.invoke, so taps on item pages do nothing while it is null.
     */
    var onItemClick: ((Any?) -> Unit)? = null

    /** The pages of kind 1: the podcast widget's PodcastItems, or a video widget's items (set as [data]). */
    var items: MutableList<PodcastItem> = ArrayList()

    /** A video widget's items, held in [items] (an adapter holds one widget's pages, of one type). */
    @Suppress("UNCHECKED_CAST")
    var data: List<Any>
        get() = items as List<Any>
        set(value) { items = ArrayList(value) as MutableList<PodcastItem> }

    /**
     * The !! makes construction throw NullPointerException as soon as the inflated page lacks one
     * of the three ids.
     */
    class RssPageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.rss_page_image)!!
        val title: TextView = view.findViewById<TextView>(R.id.rss_page_title)!!
        val date: TextView = view.findViewById<TextView>(R.id.rss_page_date)!!
    }

    /**
     * Any kind other than 0 counts items; for example, kind 1 with three items gives three pages
     * whatever rssItems holds.
     */
    override fun getItemCount(): Int = if (kind.toInt() == 0) rssItems.size else items.size

    /**
     * The cast to List<Any?> lets the is-check see each element's real type, since data can store
     * non-PodcastItem values in items. For kind 1, a list of a PodcastItem then a VideoItem yields
     * types 2 and 1.
     */
    override fun getItemViewType(position: Int): Int =
        if (kind.toInt() == 0) 0 else if ((items as List<Any?>)[position] is PodcastItem) 2 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 2) {
            // The page root must be a ConstraintLayout. It is passed as both of the first two
            // PanelBinding arguments, followed by the image, frame, title and 0.
            val page = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_widget_page, parent, false) as ConstraintLayout
            val binding = PanelBinding(
                page, page, page.findViewById<ImageView>(R.id.podcast_page_image)!!,
                page.findViewById<FrameLayout>(R.id.podcast_page_frame)!!, page.findViewById<TextView>(R.id.podcast_page_title)!!, 0
            )
            return PodcastItemViewHolder(this, binding)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rss_feed_page, parent, false)
        // The card design pads the page 8 dp left and right, converted by viewUtil.dpToPx. This
        // replaces the layout's own padding, setting top and bottom to 0. The flat design keeps
        // the layout's padding.
        if (!flatDesign) {
            val margin = viewUtil.dpToPx(8f)
            view.setPadding(margin, 0, margin, 0)
        }
        return RssPageHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PodcastItemViewHolder) {
            // Only type-2 pages reach this branch, so the element at this position is a
            // PodcastItem.
            val podcast = items[position]
            holder.bind(podcast)
            // The listener captures this bind's item, so a recycled holder always reports the item
            // it now shows.
            holder.itemView.setOnClickListener { onItemClick?.invoke(podcast) }
            return
        }
        // Every other holder comes from the article page, so this cast holds for types 0 and 1.
        holder as RssPageHolder
        // Type-1 pages go to bindVideo with the element from data, which is the same list as
        // items.
        if (kind.toInt() != 0) return bindVideo(holder, data[position])
        val article = rssItems[position]
        // A missing title or date is shown as an empty string rather than leaving a recycled
        // page's old text.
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
        // Anything that is not a VideoItem is cast to LiveVideoItem, so an item of another type
        // throws ClassCastException here.
        val (title, image) = when (item) {
            is VideoItem -> item.title to item.imageUrl
            else -> (item as LiveVideoItem).videoTitle to item.thumbnailUrl
        }
        holder.title.text = title ?: ""
        // Video items carry no date, so the date line is left empty.
        holder.date.text = ""
        holder.image.visibility = if (image.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!image.isNullOrEmpty()) holder.image.load(image)
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
