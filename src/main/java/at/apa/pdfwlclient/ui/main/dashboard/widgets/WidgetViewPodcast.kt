package at.apa.pdfwlclient.ui.main.dashboard.widgets

import adapter.PodcastWidgetAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.views.DotsIndicatorView
import androidx.viewbinding.ViewBindings
import app.dashboard.BaseWidgetView
import app.dashboard.MarginItemDecoration
import app.dashboard.PodcastClickListener
import app.dashboard.loadPodcastWidget
import databinding.PodcastBinding
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dashboard.WidgetPageChangeCallback as PageChangeDispatcher
import timber.log.Timber
import app.push.Widget
import app.model.PodcastItem
import app.settings.PreferenceStore
import app.stats.PodcastWidgetStats
import app.stats.StatisticsManager
import ui.DialogFragmentComponent
import app.util.UrlHelper
import app.feed.SimpleRowBinding

/**
 * Dashboard widget that pages through podcast items in an auto-scrolling pager. Its binding is
 * built in onFinishInflate, so initWidget and the other overrides need inflation to have finished
 * first.
 */
class WidgetViewPodcast(context: Context, attrs: AttributeSet) : BaseWidgetView(context, attrs, 0) {

    lateinit var binding: PodcastBinding

    lateinit var urlHelper: UrlHelper

    lateinit var statsManager: StatisticsManager

    lateinit var preferencesHelper: PreferenceStore
    lateinit var podcastWidgetAdapter: PodcastWidgetAdapter

    var authorizing = false

    // info about the last clicked podcast, used and reset in resetState()
    var clickedPodcast: PodcastItem? = null

    // width and height of the widget
    private var widgetWidth = 0
    private var widgetHeight = 0

    private val pageListener =
        PageChangeDispatcher(4, this)

    override fun initWidget(widget: Widget) {
        super.initWidget(widget)
        // In the layout editor the widget stops after the base setup, because it has no adapter,
        // logo or pager listener there.
        if (isInEditMode) {
            return
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // ViewPager adapter
        podcastWidgetAdapter = PodcastWidgetAdapter(
            this.widget.flatDesign,
            viewUtil,
            PodcastClickListener(this)::onPodcastClick
        )

        setupPodcastWidgetLogo(widget)

        // setup the related ViewPager
        ((binding.content as DialogFragmentComponent).viewPager as AutoScrollViewPager2).pager.registerOnPageChangeCallback(pageListener)

        // Only the non-flat design gets a 24dp margin decoration between pages. The flat design
        // instead clears the wrapper's padding.
        if (!this.widget.flatDesign) {
            val pageMarginPx = viewUtil.dpToPx(24f)
            ((binding.content as DialogFragmentComponent).viewPager as AutoScrollViewPager2).pager.addItemDecoration(
                MarginItemDecoration(
                    pageMarginPx,
                    1
                )
            )
        } else {
            // container relative
            (parent as? WidgetWrapperFlatView)?.setPadding(0, 0, 0, 0)
        }

        // Posted so that it runs after the current layout pass (the widget's measured size is logged; the kind 20
        // of the R8 merge app/channels/PostRunnable).
        post { Timber.d("WidgetViewPodcast (" + widget.name + ") -> onMeasure POST: w=" + widgetWidth + " h=" + widgetHeight) }
    }

    /**
     * Sets up the logo image for the podcast widget.
     *
     * This function retrieves the podcast widget's logo image from the given widget. If the image URL is provided,
     * it loads the image from that URL. If the image URL is not specified, but the resource ID is provided,
     * it sets the image using the specified resource. Otherwise, it hides the podcast logo.
     *
     * @param widget The widget containing the podcast information, including the logo URL and resource ID.
     */
    private fun setupPodcastWidgetLogo(widget: Widget) {
        // Logo priority is a URL first, then a resource ID, then the text placeholder. An empty
        // URL counts as absent.
        if (!widget.logoUrl.isNullOrEmpty()) {
            // setup normal logo
            setPodcastLogoVisible(true)
            val imageView = (binding.content as DialogFragmentComponent).logoView as ImageView
            val imageLoader = imageView.context.imageLoader
            val requestBuilder = ImageRequest.Builder(imageView.context)
            requestBuilder.data(widget.logoUrl)
            requestBuilder.target(imageView)
            val request = requestBuilder.build()
            imageLoader.enqueue(request)
        } else if (widget.logoDrawable != 0) {
            // setup logo with resource
            setPodcastLogoVisible(true)
            ((binding.content as DialogFragmentComponent).logoView as ImageView).setImageResource(widget.logoDrawable)
        } else {
            // podcast logo is not available, show nothing
            setPodcastLogoVisible(false)
        }
    }

    /**
     * Sets the visibility of the podcast widget logo and its default drawable placeholder.
     *
     * @param isVisible A boolean indicating whether the logo should be visible or not.
     *                  - If `true`, the default drawable placeholder is hidden, and the logo is displayed.
     *                  - If `false`, the default drawable placeholder is shown, and the logo is hidden.
     */
    private fun setPodcastLogoVisible(isVisible: Boolean) {
        if (isVisible) {
            // default drawable not visible
            ((binding.content as DialogFragmentComponent).placeholderText as TextView).visibility = View.INVISIBLE
            // logo visible
            ((binding.content as DialogFragmentComponent).logoView as ImageView).visibility = View.VISIBLE
        } else {
            // default drawable visible
            ((binding.content as DialogFragmentComponent).placeholderText as TextView).visibility = View.VISIBLE
            // logo not visible
            ((binding.content as DialogFragmentComponent).logoView as ImageView).visibility = View.INVISIBLE
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Loading starts only when the adapter holds no items, so a reconnect does not reload
        // content that is already shown.
        if ((podcastWidgetAdapter.items as ArrayList<*>).isEmpty()) {
            (binding.baseLayout as SimpleRowBinding).root.visibility = View.GONE
            viewUtil.requestFocusDelayed((binding.baseLayout as SimpleRowBinding).root)
            // Parsing runs on the IO dispatcher so feed loading stays off the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                parsePodcast(this@WidgetViewPodcast)
            }
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The offline layout is shown only when there is nothing to display. Existing items stay
        // visible while offline.
        if ((podcastWidgetAdapter.items as ArrayList<*>).isEmpty()) {
            (binding.baseLayout as SimpleRowBinding).root.visibility = View.VISIBLE
        }
    }

    override fun reload() {
        Timber.i("WidgetViewPodcast (" + widget.name + ") -> onReloadWidget}")
        CoroutineScope(Dispatchers.IO).launch {
            parsePodcast(this@WidgetViewPodcast)
        }
    }

    /**
     * Consumes the click stored in clickedPodcast. It sends the stats event, then passes the
     * stream URL on. The field is cleared on every path, so a second call without a new click only
     * logs an error.
     */
    override fun resetState() {
        val clickedPodcast = clickedPodcast
        if (clickedPodcast != null) {
            // Stays true until the widget becomes visible again (see onVisibilityChanged).
            authorizing = true

            val streamInformation = clickedPodcast.url

            // send stats info
            statsManager.sendStatistic(
                PodcastWidgetStats(
                    widget.name,
                    clickedPodcast.title,
                    streamInformation
                )
            )

            // The statistic is sent before this call, so it is recorded even if the stream does
            // not start. The podcast's feed opens in the podcast player (as MPS.playPodcast:// does).
            AudioPodcastPlaylistActivity.start(context, streamInformation)
        } else {
            Timber.e("WidgetViewPodcast (" + widget.name + ") -> The clicked podcast must be set before the authorized check.")
        }
        this.clickedPodcast = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // clear resources
        ((binding.content as DialogFragmentComponent).viewPager as AutoScrollViewPager2).pager.unregisterOnPageChangeCallback(pageListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // missingId starts as the outer layout and moves to widgetLayout only once the outer
        // layout exists, so the thrown message names the first view that is absent.
        var missingId = R.id.baseWidgetLayout
        val baseWidgetView = ViewBindings.findChildViewById<View>(this, R.id.baseWidgetLayout)
        if (baseWidgetView != null) {
            val baseWidgetLayout = SimpleRowBinding.bind(baseWidgetView)
            val contentView = ViewBindings.findChildViewById<View>(this, R.id.widgetLayout)
            if (contentView != null) {
                // missingChildId is advanced just before each lookup, so whichever lookup returns
                // null leaves its own ID here for the error message.
                var missingChildId = R.id.viewPagerPodcast
                val viewPagerPodcast = ViewBindings.findChildViewById<View>(contentView, R.id.viewPagerPodcast) as AutoScrollViewPager2?
                if (viewPagerPodcast != null) {
                    missingChildId = R.id.viewPagerWidgetProgressBar
                    val progressBar = ViewBindings.findChildViewById<View>(contentView, R.id.viewPagerWidgetProgressBar) as ProgressBar?
                    if (progressBar != null) {
                        val layout = contentView as ConstraintLayout
                        missingChildId = R.id.podcastWidgetLogo
                        val podcastWidgetLogo = ViewBindings.findChildViewById<View>(contentView, R.id.podcastWidgetLogo) as ImageView?
                        if (podcastWidgetLogo != null) {
                            missingChildId = R.id.podcastWidgetTextView
                            val podcastWidgetTextView = ViewBindings.findChildViewById<View>(contentView, R.id.podcastWidgetTextView) as TextView?
                            if (podcastWidgetTextView != null) {
                                missingChildId = R.id.podcastPageIndicatorViewPager
                                val podcastPageIndicatorViewPager =
                                    ViewBindings.findChildViewById<View>(contentView, R.id.podcastPageIndicatorViewPager) as DotsIndicatorView?
                                if (podcastPageIndicatorViewPager != null) {
                                    val content = DialogFragmentComponent(
                                        layout, viewPagerPodcast, progressBar,
                                        podcastWidgetLogo, podcastWidgetTextView, podcastPageIndicatorViewPager, 11
                                    )
                                    // The binding is assigned only when every required child view
                                    // was found; any gap throws before this line is reached, so
                                    // the lateinit binding is never left half set.
                                    this.binding = PodcastBinding(this, baseWidgetLayout, content, 15)
                                    return
                                }
                            }
                        }
                    }
                }
                // Reached only when a child lookup inside widgetLayout failed. The name is
                // resolved through the content view's resources.
                val resourceName = contentView.resources.getResourceName(missingChildId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            missingId = R.id.widgetLayout
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measured sizes are stored before the parent measures.
        widgetHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        widgetWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Timber.i("WidgetViewPodcast (" + widget.name + ") -> onVisibilityChanged: " + visibility)
        // reset the authorizing flag once the widget is visible again
        if (visibility == View.VISIBLE) {
            authorizing = false
        }
    }

    companion object {
        const val zero = 0x00

        /**
         * parse the podcast xml.
         */
        @JvmStatic
        suspend fun parsePodcast(view: WidgetViewPodcast) {
            withContext(CoroutineName("parsePodcastWidgetXml")) {
                view.loadPodcastWidget()
            }
        }
    }
}
