/*
 * Shows live videos as pages in an auto-scrolling pager with a dots indicator, and refreshes them
 * with a repeating background job. onFinishInflate builds the binding. initWidget then creates the
 * adapter, attaches it and the page-change callback, and adds margins for items that are not
 * full-size. reloadJob is the one shared handle for the refresh: scheduleReload starts a job only
 * when none is running, reload restarts it, and becoming GONE or being detached cancels it.
 * Connection events toggle the offline row only while the adapter has no items.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import at.apa.pdfwlclient.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.audio.AudioPlayerController
import app.audio.playback.TtsAudioController
import app.clicks.WidgetClickHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.dashboard.BaseWidgetView
import app.dashboard.runLiveVideoAutoUpdate
import app.dashboard.MarginItemDecoration
import app.feed.SimpleRowBinding
import app.dashboard.WidgetPageChangeCallback as PageChangeDispatcher
import adapter.PodcastWidgetAdapter
import timber.log.Timber
import app.push.Widget
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.dashboard.WidgetDeferredAction
import app.util.periodicTask
import app.util.UrlHelper
import app.widgetstate.DashboardWidgetBinding
import at.apa.pdfwlclient.views.DotsIndicatorView
import androidx.viewbinding.ViewBindings
import javax.inject.Inject

/**
 * Widget for live videos.
 */
class WidgetViewLiveVideo : BaseWidgetView {
    @Inject
    lateinit var preferencesHelper: PreferenceStore

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var audioPlayer: AudioPlayerController

    @Inject
    lateinit var ttsPlayer: TtsAudioController

    @Inject
    lateinit var statsManager: StatisticsManager

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper
    /**
     * Holds at most one refresh job; null means none is running, which is the condition
     * scheduleReload checks before starting one.
     */
    private var reloadJob: Job? = null

    lateinit var binding: DashboardWidgetBinding
    /**
     * Set from the raw MeasureSpec sizes on every measure pass, whatever the spec mode.
     */
    var lastMeasuredWidth: Int = 0
    var lastMeasuredHeight: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    /**
     * Follows a fixed lookup chain. missingId or missingChildId is updated before each lookup, so
     * the thrown exception names the first required view that is not found.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        var missingId = 2131362871
        val rowView = ViewBindings.findChildViewById<View>(this, R.id.widget_view_live_video__row_view)
        run findViews@{
            if (rowView != null) {
                val row = SimpleRowBinding.bind(rowView)
                missingId = 2131363756
                val mainView = ViewBindings.findChildViewById<View>(this, R.id.main_view)
                if (mainView != null) {
                    var missingChildId = 2131363789
                    // The icon must be present, but it is not kept in the binding.
                    if (ViewBindings.findChildViewById<View>(mainView, R.id.live_video_icon) as ImageView? != null) {
                        missingChildId = 2131363794
                        val titleView = ViewBindings.findChildViewById<View>(mainView, R.id.widget_view_live_video__title_view) as TextView?
                        if (titleView != null) {
                            missingChildId = 2131363795
                            val pager = ViewBindings.findChildViewById<View>(mainView, R.id.widget_view_live_video__pager) as AutoScrollViewPager2?
                            if (pager != null) {
                                missingChildId = 2131363796
                                val dots = ViewBindings.findChildViewById<View>(mainView, R.id.widget_view_live_video__dots) as DotsIndicatorView?
                                if (dots != null) {
                                    val content = DashboardWidgetBinding(mainView as ConstraintLayout, titleView, pager, dots, 11)
                                    missingId = 2131363798
                                    val overlayView = ViewBindings.findChildViewById<View>(this, R.id.widget_view_live_video__overlay_view)
                                    if (overlayView != null) {
                                        binding = DashboardWidgetBinding(this, row, content, overlayView, 13)
                                        return
                                    }
                                    // Only the overlay is missing here, so the outer throw reports
                                    // missingId for it.
                                    return@findViews
                                }
                            }
                        }
                    }
                    // A child of main_view is missing, and missingChildId names it.
                    val resourceName = mainView.resources.getResourceName(missingChildId)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
            }
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Created in initWidget. The connection callbacks read its items, so they depend on initWidget
     * having run.
     */
    lateinit var liveVideoPagerAdapter: PodcastWidgetAdapter
    private var itemDecoration: MarginItemDecoration? = null
    /**
     * The same instance must be used to register the callback in initWidget and to unregister it
     * on detach.
     */
    private val pageChangeCallback = PageChangeDispatcher(3, this)

    /**
     * Stops the refresh job and clears the handle, so a later scheduleReload can start a new job
     * if the view comes back.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager.unregisterOnPageChangeCallback(pageChangeCallback)
        reloadJob?.cancel(null)
        reloadJob = null
    }

    override fun initWidget(widget: Widget) {
        super.initWidget(widget)
        if (isInEditMode) {
            return
        }
        // Replaces any earlier adapter each time initWidget runs; item clicks go to a
        // WidgetClickHandler bound to this widget.
        liveVideoPagerAdapter = PodcastWidgetAdapter(
            fullWidth = widget.isFullSizeImage,
            viewUtil = viewUtil,
            onItemClick = WidgetClickHandler(1, widget, this)
        )

        with(((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager) {
            adapter = liveVideoPagerAdapter
        }

        ((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager.registerOnPageChangeCallback(pageChangeCallback)

        // Items that are not full-size get a 24 dp margin decoration. Any previous decoration is
        // removed first, so repeated initWidget calls do not stack margins.
        if (!this.widget.isFullSizeImage) {
            val margin = viewUtil.dpToPx(24f)
            itemDecoration?.let {
                ((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager.removeItemDecoration(it)
            }
            val decoration = MarginItemDecoration(margin, 0)
            itemDecoration = decoration

            ((binding.content as DashboardWidgetBinding).content as AutoScrollViewPager2).pager.addItemDecoration(decoration)
            (parent as? WidgetWrapperFlatView)?.setPadding(0, 0, 0, 0)
        } else {
            (parent as? WidgetWrapperFlatView)?.setPadding(0, 0, 0, 0)
        }

        // post puts the action on the view's message queue, so it runs later on the UI thread
        // rather than inside initWidget.
        post(WidgetDeferredAction(18, this))
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Only an empty adapter triggers a refresh here; when items are already shown, nothing
        // happens beyond the base class call.
        if ((liveVideoPagerAdapter.items as List<*>).isEmpty()) {
            (binding.row as SimpleRowBinding).rootAlt.visibility = View.GONE
            viewUtil.requestFocusDelayed((binding.row as SimpleRowBinding).rootAlt)
            scheduleReload()
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        if ((liveVideoPagerAdapter.items as List<*>).isEmpty()) {
            (binding.row as SimpleRowBinding).rootAlt.visibility = View.VISIBLE
        }
    }

    /**
     * Cancelling the job and setting it to null first lets scheduleReload start a fresh job,
     * because scheduleReload ignores calls while a job exists.
     */
    override fun reload() {
        Timber.d("WidgetViewLiveVideo (${widget.name}) -> onReloadWidget")
        reloadJob?.cancel(null)
        reloadJob = null
        scheduleReload()
    }

    fun scheduleReload() {
        if (reloadJob == null) {
            // Converts the interval to milliseconds: for example, 5 minutes gives 300000 ms. The
            // job runs on Dispatchers.Default, off the main thread.
            val reloadIntervalMs = widget.updateIntervalInMinutes * 60000L
            val reloadBlock: suspend () -> Unit = { runLiveVideoAutoUpdate() }
            reloadJob = CoroutineScope(Dispatchers.Default).launch { periodicTask(0L, reloadBlock, reloadIntervalMs) }
        }
    }


    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        Timber.d("WidgetViewLiveVideo (${widget.name}) -> onWindowVisibilityChanged visibility: $visibility")
        // Only VISIBLE and GONE are handled; INVISIBLE leaves the current job as it is.
        when (visibility) {
            VISIBLE -> {
                scheduleReload()
            }

            GONE -> {
                reloadJob?.cancel(null)
                reloadJob = null
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The offered sizes are recorded before the superclass measures.
        lastMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        lastMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        const val DEFAULT_SLOT = 0
    }
}
