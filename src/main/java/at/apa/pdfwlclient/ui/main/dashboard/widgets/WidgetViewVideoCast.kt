/*
 * Shows a widget's video items in a paged carousel on the dashboard and refreshes them as
 * connectivity changes. onFinishInflate binds the header row, the pager layout and the progress
 * view into binding, and initWidget depends on that binding. initWidget builds the adapter,
 * registers the page-change callback on the pager, adjusts page spacing and posts a deferred
 * action. parseVideoUrl fetches content by running VideoCastXmlLoader on an IO coroutine; reload
 * calls it, and onInternetConnected calls it while the adapter holds no items. The header's
 * offline row is shown only while the list is empty and there is no connection.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import app.audio.AudioPlayerController
import app.audio.playback.TtsAudioController
import app.dashboard.BaseWidgetView
import app.dashboard.MarginItemDecoration
import app.dashboard.VideoCastXmlLoader
import app.dashboard.WidgetDeferredAction as DeferredAction
import app.dashboard.WidgetPageChangeCallback as PageChangeDispatcher
import app.push.Widget
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.util.UrlHelper
import app.util.logDebug
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.views.DotsIndicatorView
import adapter.PodcastWidgetAdapter
import app.clicks.WidgetClickHandler
import app.widgetstate.DashboardWidgetBinding
import app.feed.SimpleRowBinding as HeaderWidgetBinding
import timber.log.Timber
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * When the parent is a WidgetWrapperFlatView, its onViewAdded calls initWidget. binding must
 * already be set by onFinishInflate at that point, or the lateinit access throws.
 */
class WidgetViewVideoCast (context : Context, attrs : AttributeSet?) : BaseWidgetView(context, attrs, 0) {
    lateinit var binding : DashboardWidgetBinding

    lateinit var videoCastPagerAdapter : PodcastWidgetAdapter

    lateinit var preferencesHelper : PreferenceStore

    lateinit var urlHelper : UrlHelper

    lateinit var audioPlayer : AudioPlayerController

    lateinit var ttsPlayer : TtsAudioController

    lateinit var statsManager : StatisticsManager

    private var itemDecoration : MarginItemDecoration? = null

    private var measuredWidth = 0
    private var measuredHeight = 0

    override fun initWidget(widget: Widget) {
        super.initWidget(widget)

        // In layout previews the method stops here, so videoCastPagerAdapter is never assigned.
        if (isInEditMode) {
            return
        }

        // A click on a page opens its video (the click handler's kind 2).
        videoCastPagerAdapter = PodcastWidgetAdapter(widget.isFullSizeImage, viewUtil, WidgetClickHandler(2, widget, this))

        ((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager.registerOnPageChangeCallback(pageChangeCallback)

        // Only layouts that are not full-size get a 24 dp margin decoration between pages.
        if (!this.widget.isFullSizeImage) {
            val itemSpace = viewUtil.dpToPx(24f)

            // Any decoration from an earlier initWidget call is removed first, so a repeated call
            // replaces the margin instead of stacking a second one.
            itemDecoration?.let {
                ((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager.removeItemDecoration(it)
            }

            itemDecoration = MarginItemDecoration(itemSpace, 4)

            ((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager.addItemDecoration(itemDecoration!!)

            (parent as? WidgetWrapperFlatView)?.setPadding(0, 0, 0, 0)
        } else {
            (parent as? WidgetWrapperFlatView)?.setPadding(0, 0, 0, 0)
        }

        post(DeferredAction(22, this))
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Content is fetched again only when nothing has loaded yet, so an existing carousel is
        // kept as it is.
        if ((videoCastPagerAdapter.items as List<*>).isEmpty()) {
            (binding.row as HeaderWidgetBinding).rootAlt.visibility = View.GONE
            viewUtil.requestFocusDelayed((binding.row as HeaderWidgetBinding).rootAlt)
            parseVideoUrl()
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The offline row appears only when there is nothing to show, so items that have already
        // loaded stay visible offline.
        if ((videoCastPagerAdapter.items as List<*>).isEmpty()) {
            (binding.row as HeaderWidgetBinding).rootAlt.visibility = VISIBLE
        }
    }

    override fun reload() {
        Timber.d("WidgetViewVideoCast (${widget.name}) -> onReloadWidget")
        parseVideoUrl()
    }

    fun parseVideoUrl() {

        Timber.d("WidgetViewVideoCast (${widget.name}) -> parseVideoUrl: ${widget.name}")

        // Loading runs off the main thread, and the loader is handed this view to work on.
        CoroutineScope(Dispatchers.IO).launch {
            VideoCastXmlLoader(this@WidgetViewVideoCast).load()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // bind the child views; a missing one fails with its resource name
        var missingId = R.id.widget_header
        val headerView = ViewBindings.findChildViewById<View>(this, R.id.widget_header)
        if (headerView != null) {
            val header = HeaderWidgetBinding.bindIndicator(headerView)
            missingId = R.id.podcast_widget_layout
            val pl = ViewBindings.findChildViewById<View>(this, R.id.podcast_widget_layout)
            if (pl != null) {
                // missingChildId names the next child of the pager layout to look up. For example,
                // if view_pager is absent, the exception below names view_pager, resolved through
                // pl's resources.
                var missingChildId = R.id.podcastImage
                if ((ViewBindings.findChildViewById<View>(pl, R.id.podcastImage) as ImageView?) != null) {
                    missingChildId = R.id.podcastTitle
                    val pt = ViewBindings.findChildViewById<View>(pl, R.id.podcastTitle) as TextView?
                    if (pt != null) {
                        missingChildId = R.id.view_pager
                        val va = ViewBindings.findChildViewById<View>(pl, R.id.view_pager) as AutoScrollViewPager2?
                        if (va != null) {
                            missingChildId = R.id.viewPagerCountDots
                            val vc = ViewBindings.findChildViewById<View>(pl, R.id.viewPagerCountDots) as DotsIndicatorView?
                            if (vc != null) {
                                val content = DashboardWidgetBinding(pl as ConstraintLayout, pt, va, vc, 9)
                                missingId = R.id.progress_bar
                                val progressView = ViewBindings.findChildViewById<View>(this, R.id.progress_bar)
                                if (progressView != null) {
                                    binding = DashboardWidgetBinding(this, header, content, progressView, 11)
                                    return
                                }
                                // This is reached only when every pager child is bound but
                                // progress_bar is absent.
                                val resourceName = resources.getResourceName(missingId)
                                throw NullPointerException("Missing required view with ID: " + resourceName)
                            }
                        }
                    }
                }
                val resourceName = pl.resources.getResourceName(missingChildId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
        // This is reached when the header or the pager layout is missing, and missingId then names
        // whichever lookup failed.
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        // The spec sizes are stored before the normal measurement runs.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    /**
     * The callback is created during construction, so initWidget registers it and
     * onDetachedFromWindow unregisters the same instance.
     */
    private val pageChangeCallback = PageChangeDispatcher(7, this)
}
