/*
 * Shows an RSS feed as a row of paged articles inside a dashboard widget, with an optional header
 * logo and a base row for the no-articles state. onFinishInflate builds the view binding from the
 * inflated layout. initWidget then uses that binding to set up the adapter, logo, page-change
 * callback and page margins, so inflation must finish before initWidget runs. The connectivity
 * callbacks and reload start background feed loads through RssFeedLoader2, and the callbacks do so
 * only while the adapter holds no articles. resetState consumes clickedArticle: it either runs the
 * article URL as an in-app action or sends RSS statistics and loads the article, and then it
 * clears the field.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import app.dashboard.WidgetDeferredAction as DeferredAction
import adapter.PodcastWidgetAdapter
import android.content.Context
import podcast.PodcastBinding
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.views.DotsIndicatorView
import bindings.ActivityBinding
import androidx.viewbinding.ViewBindings
import app.dashboard.BaseWidgetView
import app.dashboard.MarginItemDecoration
import app.dashboard.RssArticleClickListener
import app.dashboard.RssFeedLoader2
import app.dashboard.loadFeed
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.dashboard.WidgetPageChangeCallback as PageChangeDispatcher
import timber.log.Timber
import app.push.Widget
import app.rss.RssArticle
import app.settings.PreferenceStore
import app.stats.RssWidgetStats
import app.stats.StatisticsManager
import app.stats.StatsWrapperWidgetLink as WidgetActionStats
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import app.util.UrlHelper
import app.feed.SimpleRowBinding

class WidgetViewRssFeed(context: Context, attrs: AttributeSet) : BaseWidgetView(context, attrs, 0) {

    lateinit var binding: PodcastBinding

    lateinit var urlHelper: UrlHelper

    lateinit var statsManager: StatisticsManager

    lateinit var preferencesHelper: PreferenceStore
    /**
     * Created in initWidget. Its rssItems list being empty is what makes the connectivity
     * callbacks show the base row or start a load, and reading it before initWidget throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPagerAdapter: PodcastWidgetAdapter

    // used to manage the old ItemDecoration
    private var itemDecoration: MarginItemDecoration? = null

    // width and height of the widget
    var widgetWidth = 0
    /**
     * Both sizes stay 0 until the first onMeasure pass.
     */
    var widgetHeight = 0

    // info about the last clicked article, used and reset in resetState()
    var clickedArticle: RssArticle? = null

    /**
     * One instance is kept so that the object registered in initWidget is the same one
     * unregistered in onDetachedFromWindow.
     */
    private val pageListener =
        PageChangeDispatcher(5, this)

    override fun initWidget(widget: Widget) {
        super.initWidget(widget)
        // In the layout editor preview, setup stops here, so the adapter, logo and pager are never
        // configured.
        if (isInEditMode) {
            return
        }
        // ViewPager adapter
        viewPagerAdapter = PodcastWidgetAdapter(
            widget.flatDesign,
            viewUtil,
            RssArticleClickListener(this)::onArticleClick,
            0.toByte()
        )

        // set rss logo
        val logoUrl = widget.logoUrl
        // A logo URL takes precedence over a drawable resource, and an empty URL counts as absent.
        // For example, logoUrl "" with logoDrawable 0 leads to setRssLogoVisible(false) and shows
        // the placeholder text.
        if (!(logoUrl == null || logoUrl.isEmpty())) {
            // setup the logo image
            setRssLogoVisible(true)
            val imageView = (binding.header as ActivityBinding).logoView as ImageView
            val imageLoader = imageView.context.imageLoader
            // Coil loads the URL into the logo view asynchronously, so enqueue returns before the
            // image appears.
            val requestBuilder = ImageRequest.Builder(imageView.context)
            requestBuilder.data(logoUrl)
            requestBuilder.target(imageView)
            val request = requestBuilder.build()
            imageLoader.enqueue(request)
        } else {
            // A resource id of 0 means no drawable logo was configured.
            val imageResId = widget.logoDrawable
            if (imageResId != 0) {
                // setup image logo with given resId
                setRssLogoVisible(true)
                ((binding.header as ActivityBinding).logoView as ImageView).setImageResource(imageResId)
            } else {
                // setup no image logo
                setRssLogoVisible(false)
            }
        }

        // setup the related ViewPager2
        ((binding.header as ActivityBinding).viewPager as AutoScrollViewPager2).pager.registerOnPageChangeCallback(pageListener)

        // specify a page margin between each item
        if (!this.widget.flatDesign) {
            // Converts 24 dp to pixels to use as the gap between pages.
            val pageWidthPx = viewUtil.dpToPx(24.0f)

            // remove old margin decoration
            itemDecoration?.let {
                ((binding.header as ActivityBinding).viewPager as AutoScrollViewPager2).pager.removeItemDecoration(it)
            }

            // The decoration is kept in a field so that a later initWidget call removes it before
            // adding a new one. Without this, two calls would leave two margin decorations on the
            // pager.
            itemDecoration = MarginItemDecoration(pageWidthPx, 2)
            ((binding.header as ActivityBinding).viewPager as AutoScrollViewPager2).pager.addItemDecoration(itemDecoration!!)

            // container relative
            (parent as? WidgetWrapperFlatView)?.setPadding(0, 0, 0, 0)
        } else {
            (parent as? WidgetWrapperFlatView)?.setPadding(0, 0, 0, 0)
        }

        // Queued on the view's message queue, so it runs after initWidget returns and not inline.
        post(DeferredAction(20, this))
    }

    /**
     * Sets the visibility of the RSS widget logo and its default drawable placeholder.
     *
     * @param isVisible A boolean indicating whether the logo should be visible or not.
     *                  - If `true`, the default drawable placeholder is hidden, and the logo is displayed.
     *                  - If `false`, the default drawable placeholder is shown, and the logo is hidden.
     */
    private fun setRssLogoVisible(isVisible: Boolean) {
        // INVISIBLE keeps the hidden view's space in the layout, so the header height does not
        // change between the logo and the placeholder.
        if (isVisible) {
            // default drawable not visible
            ((binding.header as ActivityBinding).placeholderText as TextView).visibility = View.INVISIBLE
            // logo visible
            ((binding.header as ActivityBinding).logoView as ImageView).visibility = View.VISIBLE
        } else {
            // default drawable visible
            ((binding.header as ActivityBinding).placeholderText as TextView).visibility = View.VISIBLE
            // logo not visible
            ((binding.header as ActivityBinding).logoView as ImageView).visibility = View.INVISIBLE
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Acts only while no articles are loaded: it hides the base row, requests focus on it and
        // starts a load. With articles present, a reconnect leaves the pages as they are.
        if ((viewPagerAdapter.rssItems as List<*>).isEmpty()) {
            (binding.content as SimpleRowBinding).root.visibility = View.GONE
            viewUtil.requestFocusDelayed((binding.content as SimpleRowBinding).root)
            loadFeed()
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // When offline and without articles, the base row is shown; pages that were already loaded
        // stay visible.
        if ((viewPagerAdapter.rssItems as List<*>).isEmpty()) {
            (binding.content as SimpleRowBinding).root.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the connectivity callbacks, reload starts a load even when articles are already
     * present.
     */
    override fun reload() {
        Timber.i("WidgetViewRssFeed (" + widget.name + ") -> onReloadWidget")
        loadFeed()
    }

    override fun resetState() {
        val clickedArticle = clickedArticle
        // If this is null, only an error is logged, but the field is still cleared below.
        if (clickedArticle != null) {
            // The URL goes first to handleInAppBrowserAction. A true result means it was handled
            // as an in-app action, which is recorded under DashboardRssWidgetPerformURLAction in
            // place of the RSS article statistic.
            val urlOrActionString = clickedArticle.url

            // check if the url is a valid in-app action
            if (urlHelper.handleInAppBrowserAction(
                    context,
                    dashboardCallback,
                    urlOrActionString,
                    false
                )
            ) {
                // valid action
                Timber.i("Rss shouldOverrideUrlLoading: action valid! %s", urlOrActionString)
                statsManager.sendStatistic(
                    WidgetActionStats(
                        StatsEventType.DashboardRssWidgetPerformURLAction,
                        widget.name,
                        urlOrActionString
                    )
                )

                // Open-link tracking happens only when a push id can be read from the URL; a null
                // result skips it.
                val mpsPushId = UrlHelper.getUrlParameterFromMpsUrl(urlOrActionString)

                // track the opened link
                mpsPushId?.let { pushId ->
                    urlHelper.trackDashboardOpenLink(
                        pushId,
                        widget.name
                    )
                }
            } else {
                // send stats info
                statsManager.sendStatistic(
                    RssWidgetStats(
                        clickedArticle.category ?: "",
                        widget.title,
                        clickedArticle.publishedDate ?: "",
                        clickedArticle.title ?: "",
                        urlOrActionString,
                        widget.name
                    )
                )

                // For a URL that is not an action, the statistic above sends empty strings in
                // place of a null category, date or title, and then the article is loaded on
                // Dispatchers.IO.
                CoroutineScope(Dispatchers.IO).launch {
                    this@WidgetViewRssFeed.loadFeed(clickedArticle)
                }
            }
        } else {
            Timber.e("The clicked article must be set before the authorized check.")
        }
        // Cleared in every branch, so calling resetState again without a new click only logs the
        // error.
        this.clickedArticle = null
    }

    /**
     * Attempts to fetch and display the article list via the URL that is linked to the widget.
     */
    private fun loadFeed() {
        Timber.i("parseRssUrl: " + widget.name)
        // Each call creates its own scope on Dispatchers.IO, so repeated calls run separate loads
        // that are not tied to the view's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            RssFeedLoader2(this@WidgetViewRssFeed).loadFeed()
        }
    }

    /**
     * Removes the callback registered in initWidget.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // clear resources
        ((binding.header as ActivityBinding).viewPager as AutoScrollViewPager2).pager.unregisterOnPageChangeCallback(pageListener)
    }

    /**
     * Looks up each required child in a fixed order. missingId and missingChildId always hold the
     * ID last searched for, so the exception names the first view not found. For example, if
     * viewPagerRss exists but rssWidgetLogo does not, the message names rssWidgetLogo.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        var missingId = R.id.baseWidgetLayout
        val baseWidgetView = ViewBindings.findChildViewById<View>(this, R.id.baseWidgetLayout)
        if (baseWidgetView != null) {
            val baseWidgetLayout = SimpleRowBinding.bind(baseWidgetView)
            val contentView = ViewBindings.findChildViewById<View>(this, R.id.widgetLayout)
            if (contentView != null) {
                // If widgetLayout is not a ConstraintLayout, this cast throws ClassCastException
                // before any child is searched.
                val layout = contentView as ConstraintLayout
                var missingChildId = R.id.viewPagerRss
                val viewPagerRss = ViewBindings.findChildViewById<View>(contentView, R.id.viewPagerRss) as AutoScrollViewPager2?
                if (viewPagerRss != null) {
                    missingChildId = R.id.rssWidgetLogo
                    val rssWidgetLogo = ViewBindings.findChildViewById<View>(contentView, R.id.rssWidgetLogo) as ImageView?
                    if (rssWidgetLogo != null) {
                        missingChildId = R.id.rssWidgetTextView
                        val rssWidgetTextView = ViewBindings.findChildViewById<View>(contentView, R.id.rssWidgetTextView) as TextView?
                        if (rssWidgetTextView != null) {
                            missingChildId = R.id.rssPageIndicatorViewPager
                            val rssPageIndicatorViewPager =
                                ViewBindings.findChildViewById<View>(contentView, R.id.rssPageIndicatorViewPager) as DotsIndicatorView?
                            if (rssPageIndicatorViewPager != null) {
                                val content = ActivityBinding(
                                    layout, viewPagerRss,
                                    rssWidgetLogo, rssWidgetTextView, rssPageIndicatorViewPager, 12
                                )
                                this.binding = PodcastBinding(this, baseWidgetLayout, content, 13)
                                return
                            }
                        }
                    }
                }
                val resourceName = contentView.resources.getResourceName(missingChildId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            // Reached only when widgetLayout is missing. When baseWidgetLayout itself is missing,
            // missingId keeps its initial value.
            missingId = R.id.widgetLayout
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The sizes are read from the specs the parent offers before super.onMeasure runs, so they are
     * not the final measured size of this view.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        widgetHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        widgetWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        const val zero = 0x00
    }
}
