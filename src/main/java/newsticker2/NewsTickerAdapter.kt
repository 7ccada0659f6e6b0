/*
 * Binds a news ticker channel to a RecyclerView. setItems merges news items and ads into one row
 * list, and getItemViewType picks a row kind from the item and from whether the device is a
 * tablet. onCreateViewHolder then inflates the matching layout, and onBindViewHolder fills it.
 * News rows get a title, an optional description, a category, a date, a free or premium badge
 * chosen by the channel flags and the highlighted content types, and an image loaded through Coil
 * whose outcome returns through onLoaded or onFailed. Ad rows only get an emptied container sized
 * to the ad, and taps on news rows go to onClickItem.
 */
package newsticker2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.model.api.AboSettings as AboSettingsCompanion
import app.util.DateHelper
import at.apa.pdfwlclient.R
import coil3.request.ImageRequest
import coil3.request.target
import coil3.ImageLoader
import newsticker.NewsTickerItem
import app.util.ImageLoadCallback
import app.util.ViewHelper
import app.util.logDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import newsticker.NewsTickerChannel

class NewsTickerAdapter(
    private val context: Context,
    private val imageUtil: ImageLoader,
    private val dateHelper: DateHelper,
    private val viewHelper: ViewHelper,
    private val channelTitle: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ImageLoadCallback {

    var aboSettings: AboSettingsCompanion? = null
    var channel: NewsTickerChannel? = null
    /**
     * Read once at construction; getItemViewType and onCreateViewHolder both branch on it, which
     * keeps their shared view-type numbers from clashing.
     */
    private val isTablet = context.resources.getBoolean(R.bool.isTablet)
    private val showSubtitles = context.resources.getBoolean(R.bool.showSubtitles)
    /**
     * Badge for paid items whose type is not highlighted, shown only when the channel's
     * showPremiumIcon is true.
     */
    private val placeholderPrimary = VectorDrawableCompat.create(context.resources, R.drawable.ic_app_btn_premium, null)
    /**
     * Badge for items without a paid type and for highlighted paid types, shown only when
     * showFreeIcon is true.
     */
    private val placeholderFallback = VectorDrawableCompat.create(context.resources, R.drawable.ic_app_btn_free, null)
    /**
     * Replaced as a whole by setItems; the only rows it adds are NewsAdapterItem and
     * AdAdapterItem.
     */
    private var items = ArrayList<ListEntry>()
    private val activeAdHolders = ArrayList<AdViewHolder>()
    /**
     * Paid content types that get the free badge instead of the premium one; set from setItems.
     */
    private var highlightedKeys = setOf<String>()
    /** What a tap on a news row does (the channel page opens the item's link). */
    internal var onClickItem: (NewsAdapterItem) -> Unit = {}

    /**
     * The channel's rows: its news items in order, each ad inserted at its rowPosition0Indexed
     * (ads beyond the end go last); contentTypes are the paid types shown with the free icon.
     */
    fun setItems(channel: NewsTickerChannel, newsItems: List<NewsTickerItem>, contentTypes: Set<String>) {
        this.channel = channel
        highlightedKeys = contentTypes
        val rows = ArrayList<ListEntry>(newsItems.map { NewsAdapterItem(it) })
        for (ad in channel.ads.sortedBy { it.rowPosition0Indexed }) {
            // Ads go in by ascending position, so each position counts the ads already placed.
            // Example: with 3 news rows and ads at 1 and 10, the first ad lands at index 1 (4
            // rows), and the second clamps to 4 and ends up last; a negative position clamps to 0.
            rows.add(ad.rowPosition0Indexed.coerceIn(0, rows.size), AdAdapterItem(ad))
        }
        items = rows
        // Refreshes the whole list, so every visible row is rebound.
        notifyDataSetChanged()
    }

    /** The row of the news item with this guid, or -1. */
    fun positionOf(guid: String): Int = items.indexOfFirst { it is NewsAdapterItem && it.newsTickerItem.guid == guid }
    private var emptyState: Any? = emptyList<Any>()

    private sealed class ViewHolderStyle(itemView: View) : RecyclerView.ViewHolder(itemView)
    private open class BaseItemViewHolder(view: View) : ViewHolderStyle(view) {

        // requireViewById throws if an id is missing, so every layout inflated for this holder
        // must contain all seven views, with the root being a LinearLayout.
        val root: LinearLayout = itemView.requireViewById(R.id.root)
        val dateView: TextView = view.requireViewById(R.id.date)
        val iconView: ImageView = view.requireViewById(R.id.icon)
        val spacer: Space = view.requireViewById(R.id.space)
        val subtitleView: TextView = view.requireViewById(R.id.subtitle)
        val thumbnailView: ImageView = view.requireViewById(R.id.thumbnail)
        val titleView: TextView = view.requireViewById(R.id.title)
    }

    private class TextViewHolder(itemView: View) : BaseItemViewHolder(itemView) {

        /**
         * Only the tablet linear layout is inflated as this holder, so only that layout needs a
         * description view.
         */
        val title: TextView = itemView.requireViewById(R.id.description)
    }

    private class AdViewHolder(val adapter: NewsTickerAdapter, itemView: View) : ViewHolderStyle(itemView) {

        /**
         * The !! fails at creation if the ad layout has no container.
         */
        val container: FrameLayout = itemView.findViewById(R.id.container)!!
        var adView: View? = null
    }

    /**
     * An out-of-range index gives false instead of throwing.
     */
    fun isAdPosition(index: Int): Boolean = items.getOrNull(index) is AdAdapterItem

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {

        super.getItemViewType(position)

        val item = items[position]
        // On tablets, layoutType 1 maps to TYPE_LINEAR, 2 to TYPE_SMALL and anything else to
        // TYPE_SMALL_LARGE. On phones, 1 maps to TYPE_LARGE and anything else to TYPE_NORMAL. Ads
        // are TYPE_ADS on both.
        return when {
            item is AdAdapterItem -> TYPE_ADS

            item is NewsAdapterItem -> when {
                isTablet -> when (item.newsTickerItem.layoutType) {
                    LAYOUT_LINEAR_VERTICAL -> TYPE_LINEAR
                    LAYOUT_SMALL -> TYPE_SMALL
                    else -> TYPE_SMALL_LARGE
                }
                item.newsTickerItem.layoutType == LAYOUT_LINEAR_VERTICAL -> TYPE_LARGE
                else -> TYPE_NORMAL
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = items[position]
        when (item) {

            is AdAdapterItem -> {
                val viewHolder = holder as AdViewHolder
                val ad = item.newsTickerAd
                val adObject = viewHolder.adapter
                val channelString = adObject.channelTitle
                Timber.d("MobileAds ->  NewsTickerBanner (pos=$position, $channelString) -> bind")
                // Emptied on every bind so that a recycled holder never shows a view left from an
                // earlier ad; the height then follows this ad's heightPx as converted by dpToPx.
                viewHolder.container.removeAllViews()
                viewHolder.container.layoutParams.height = ViewHelper.dpToPx(ad.heightPx.toFloat())
            }
            is NewsAdapterItem -> {
                var viewHolder = holder as BaseItemViewHolder
                var space = viewHolder.spacer
                var dateView = viewHolder.dateView
                var subtitleView = viewHolder.subtitleView
                var thumbnailView = viewHolder.thumbnailView
                var titleView = viewHolder.titleView
                var newsItem = item.newsTickerItem
                titleView.text = newsItem.title
                var placeholder = placeholderFallback
                // Only TextViewHolder has a description. It is shown when the description is
                // non-empty and showSubtitles is false, and hidden otherwise.
                if (viewHolder is TextViewHolder) {
                    if (newsItem.description.length > 0 && !showSubtitles) {
                        viewHolder.title.text = newsItem.description
                        viewHolder.title.visibility = View.VISIBLE
                    } else {
                        viewHolder.title.visibility = View.GONE
                    }
                }
                // Every branch sets visibility, so a recycled row never keeps the previous item's
                // badge, and a null channel hides it. Example: a paid type in highlightedKeys with
                // showFreeIcon true gets the free badge, while one not highlighted with
                // showPremiumIcon false gets none.
                if (newsItem.paidContentType.length > 0) {
                    if (newsItem.paidContentType in highlightedKeys) {
                        if (channel?.showFreeIcon == true) {
                            thumbnailView.setImageDrawable(placeholder)
                            thumbnailView.visibility = View.VISIBLE
                        } else {
                            thumbnailView.visibility = View.GONE
                        }
                    } else if (channel?.showPremiumIcon == true) {
                        thumbnailView.setImageDrawable(placeholderPrimary)
                        thumbnailView.visibility = View.VISIBLE
                    } else {
                        thumbnailView.visibility = View.GONE
                    }
                } else if (channel?.showFreeIcon == true) {
                    thumbnailView.setImageDrawable(placeholder)
                    thumbnailView.visibility = View.VISIBLE
                } else {
                    thumbnailView.visibility = View.GONE
                }
                if (newsItem.category.length > 0) {
                    var category = newsItem.category
                    subtitleView.text = category
                    subtitleView.visibility = View.VISIBLE
                } else {
                    subtitleView.visibility = View.GONE
                }
                // Only a non-empty paid type or category shows the spacer, so an item with neither
                // gets no spacer even when it shows the free badge.
                space.visibility = if (newsItem.paidContentType.length == 0 && newsItem.category.length == 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                // A null result hides the date view instead of showing empty text.
                var formattedDate = dateHelper.formatNewsTickerDate(newsItem.pubDate)

                if (formattedDate != null) {
                    dateView.text = formattedDate
                    dateView.visibility = View.VISIBLE
                } else {
                    dateView.visibility = View.GONE
                }
                // The result comes back through onLoaded or onFailed with the target ImageView.
                // Through the app's Coil loader (app.util.ImageCache's own store is declared nowhere);
                // a failure comes back through onFailed, a success through onLoaded.
                val iconView = viewHolder.iconView
                imageUtil.enqueue(ImageRequest.Builder(context).data(newsItem.imageUrl).target(iconView)
                    .listener(onError = { _, _ -> onFailed(iconView) }, onSuccess = { _, _ -> onLoaded(iconView) }).build())
                // Set on each bind, replacing the listener for the item this holder showed before.
                viewHolder.root.setOnClickListener { onClickItem(item) }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // View-type numbers 0 and 1 occur in both branches, so the isTablet branch decides which
        // layout a number means; an unmatched number throws.
        return when {

            isTablet -> when (viewType) {
                TYPE_ADS -> AdViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticker_ad, parent, false))
                TYPE_LINEAR -> TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticker_linear, parent, false))
                TYPE_SMALL -> BaseItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticker_small, parent, false))
                TYPE_SMALL_LARGE -> BaseItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticker_small_large, parent, false))
                else -> throw IllegalStateException("Unsupported view type")
            }

            else -> when (viewType) {
                TYPE_ADS -> AdViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticker_ad, parent, false))
                TYPE_LARGE -> BaseItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticker_large, parent, false))
                TYPE_NORMAL -> BaseItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticker_normal, parent, false))
                else -> throw IllegalStateException("Unsupported view type")
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

        super.onViewRecycled(holder)
        // Recycling only logs; whatever the container holds stays until the next bind empties it.
        if (holder is AdViewHolder) Timber.d("MobileAds ->  NewsTickerBanner -> recycle AdViewHolder ${holder.adView}")
    }

    override fun onFailed(view: ImageView?) {

        Timber.d("onImageLoadFailed imageView: $view")

        // On tablets, the failed image view stays visible and is marked with the accent color. On
        // phones, it is hidden and the title gets 12dp of bottom padding, which needs the image's
        // parent to be a ConstraintLayout that also holds R.id.title.
        if (isTablet) view?.setBackgroundColor(context.getColor(R.color.colorAccent))
        else {
            view?.visibility = View.GONE
            var imageViewContainer = view?.parent as ConstraintLayout
            imageViewContainer.findViewById<TextView>(R.id.title)?.setPadding(
                0,
                0,
                0,
                ViewHelper.dpToPx(12f)
            )
        }
    }

    override fun onLoaded(view: ImageView?) {

        Timber.d("onImageLoaded imageView: $view")
        // Also undoes a GONE left by onFailed when a holder is reused.
        view?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Values of NewsTickerItem.layoutType that getItemViewType tells apart; any other value
         * gets the default type.
         */
        private const val LAYOUT_LINEAR_VERTICAL = 1
        private const val LAYOUT_SMALL = 2

        /**
         * Kept apart from 0 to 2 so that ads never share a number with a news type on either
         * device.
         */
        private const val TYPE_ADS = 3

        // Tablet and phone layouts reuse the same view type values.
        private const val TYPE_LINEAR = 0
        private const val TYPE_SMALL = 1
        private const val TYPE_SMALL_LARGE = 2
        private const val TYPE_LARGE = 0
        private const val TYPE_NORMAL = 1
    }
}
