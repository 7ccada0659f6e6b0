/*
 * Shows a dashboard widget whose latest issues scroll sideways in a ViewPager2, with a dots
 * indicator, a title, an optional show-all link, a progress bar and an empty view. onFinishInflate
 * must run first, because every other method reads the binding it builds. initWidget turns on the
 * progress bar and attaches the page-change callback, and onDetachedFromWindow removes it again. A
 * connection without a config starts the refresh coroutine. renderContent then builds the adapter
 * once the config, the issue list and the widget height are known. setEmptyVisible and
 * onNoInternetConnection switch to the empty view or the offline row when there is nothing to
 * show.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import at.apa.pdfwlclient.R
import android.annotation.SuppressLint
import android.content.Context
import app.widgetstate.WidgetErrorOverlayBinding
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.adapters.IssueItemAdapterFactory
import app.binding.MainBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.widgetstate.WidgetLatestIssuesPagerBinding
import app.dashboard.LatestIssuesPagerRefreshCoroutine
import app.dashboard.LatestIssuesWidgetBase
import app.feed.SimpleRowBinding
import app.dashboard.WidgetPageChangeCallback as PageChangeDispatcher
import app.issues2.IssueItemAdapter
import app.issues2.IssueItemType
import timber.log.Timber
import app.push.Widget
import app.util.logDebug
import at.apa.pdfwlclient.views.DotsIndicatorView
import at.apa.pdfwlclient.views.TintedProgressBar
import androidx.viewbinding.ViewBindings
import dashboard.DashboardFragment
import javax.inject.Inject

@SuppressLint("LogNotTimber")
class WidgetViewLatestIssuesPager : LatestIssuesWidgetBase {

    /**
     * Created lazily in renderContent and reused afterwards. Several methods check isInitialized
     * because it stays unset until the first non-empty render.
     */
    private lateinit var issueItemAdapter: IssueItemAdapter
    /**
     * Registered with the pager in initWidget and unregistered in onDetachedFromWindow, so the
     * same instance must be used for both calls.
     */
    private val pageChangeCallback = PageChangeDispatcher(2, this)

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    /**
     * Built by onFinishInflate; reading it before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WidgetLatestIssuesPagerBinding

    /**
     * Looks up each required child in a fixed order: first the row, then main_view and its
     * children, then the overlay. It assembles the nested bindings from them. Before each lookup,
     * missingId or missingChildId is set to the resource ID to report if that lookup fails, so the
     * exception names the first view that is absent.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        var missingId = 2131362867
        val rowView = ViewBindings.findChildViewById<View>(this, R.id.widget_view_latest_issues_pager__row_view)
        // Returning from this labelled block falls through to the throw at the end, which reports
        // a missing top-level view; the inner throw reports a missing child of main_view.
        run findViews@{
            if (rowView != null) {
                val row = SimpleRowBinding.bind(rowView)
                missingId = 2131363756
                val mainView = ViewBindings.findChildViewById<View>(this, R.id.main_view)
                if (mainView != null) {
                    var missingChildId = 2131362670
                    val pager = ViewBindings.findChildViewById<View>(mainView, R.id.widget_view_latest_issues_pager__pager) as ViewPager2?
                    if (pager != null) {
                        missingChildId = 2131362887
                        val layout = ViewBindings.findChildViewById<View>(mainView, R.id.latest_issues_frame) as FrameLayout?
                        if (layout != null) {
                            missingChildId = 2131363005
                            val bar = ViewBindings.findChildViewById<View>(mainView, R.id.bar) as TintedProgressBar?
                            if (bar != null) {
                                // main_view is assumed to be a ConstraintLayout; any other type
                                // throws ClassCastException here.
                                val mainRoot = mainView as ConstraintLayout
                                missingChildId = 2131363446
                                // The title TextView must exist, but it is not passed into
                                // MainBinding; only its presence is checked.
                                if (ViewBindings.findChildViewById<View>(mainView, R.id.latest_issues_title) as TextView? != null) {
                                    missingChildId = 2131363784
                                    val showAllLink = ViewBindings.findChildViewById<View>(mainView, R.id.show_all_link) as TextView?
                                    if (showAllLink != null) {
                                        missingChildId = 2131363785
                                        val title = ViewBindings.findChildViewById<View>(mainView, R.id.latest_issues_subtitle) as TextView?
                                        if (title != null) {
                                            missingChildId = 2131363786
                                            val dots = ViewBindings.findChildViewById<View>(mainView, R.id.widget_view_latest_issues_pager__dots) as DotsIndicatorView?
                                            if (dots != null) {
                                                val main = MainBinding(mainRoot, pager, layout, bar, showAllLink, title, dots, 5)
                                                missingId = 2131363757
                                                val overlayView = ViewBindings.findChildViewById<View>(this, R.id.widget_view_latest_issues_pager__overlay_view)
                                                if (overlayView != null) {
                                                    binding = WidgetLatestIssuesPagerBinding(this, row, main, WidgetErrorOverlayBinding.bind(overlayView), 10)
                                                    // Success leaves the whole method, so neither throw
                                                    // runs.
                                                    return
                                                }
                                                // Reached only when the overlay is absent; missingId
                                                // then names the overlay, and the outer throw fires.
                                                return@findViews
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached when a child of main_view is missing; missingChildId holds the ID of
                    // the first lookup that returned null.
                    val resourceName = mainView.resources.getResourceName(missingChildId)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
            }
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initWidget(widget: Widget) {
        super.initWidget(widget)
        if (isInEditMode) {
            //Only called during rendering in graphics layout.
            return
        }
        // The bar stays visible until showLoading(false) is called, for example by
        // onNoInternetConnection when no issues are shown.
        showLoading(true)
        ((binding.main as MainBinding).pager as ViewPager2).registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        if (dashboardWidgetConfig == null) {
            //do nothing if we already got the config
            (binding.row as SimpleRowBinding).rootAlt.visibility = View.GONE
            // The connection is back, so the offline row is hidden, and focus is moved to it after
            // a delay through viewUtil.
            viewUtil.requestFocusDelayed((binding.row as SimpleRowBinding).rootAlt)
            // On the main thread, as the list widget's: without a config the fetch hides the progress bar.
            CoroutineScope(Dispatchers.Main).launch { LatestIssuesPagerRefreshCoroutine(this@WidgetViewLatestIssuesPager) }
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // An adapter that was never created counts as zero issues. The offline row therefore
        // appears, and the spinner stops, whenever nothing has been shown yet.
        val currentIssues = if (::issueItemAdapter.isInitialized) issueItemAdapter.itemCount else 0
        if (currentIssues == 0) {
            (binding.row as SimpleRowBinding).rootAlt.visibility = View.VISIBLE
            showLoading(false)
        }
    }


    /**
     * Renders at most once, because adapterRendered is set before the adapter is attached, and
     * later calls skip the main branch while that flag stays set. Returns early if the dashboard
     * fragment is no longer added, or if either the config or the issue list is still null.
     */
    override fun renderContent() {
        if (dashboardCallback?.get()?.let { !(it as DashboardFragment).isAdded } == true) {
            Timber.w("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter -> " + "DashboardFragment isAdded is false, so fragment has been detached from activity. Creating adapter would result in an IllegalStateException")
            return
        }
        val config = dashboardWidgetConfig
        val issues = issueResponse
        if (config == null || issues == null) {
            return
        }
        val headerText = config.title
        // Takes this branch only for a non-empty issue list, a widgetHeight other than -1 and no
        // earlier render.
        if (!issues.isNullOrEmpty() && widgetHeight != -1 && !adapterRendered.get()) {
            adapterRendered.set(true)
            Timber.d("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter")
            ((binding.main as MainBinding).pager as ViewPager2).orientation = ViewPager2.ORIENTATION_HORIZONTAL
            ((binding.main as MainBinding).pager as ViewPager2).isNestedScrollingEnabled = false
            ((binding.main as MainBinding).pager as ViewPager2).offscreenPageLimit = 3

            // When the property is true, the title is not set from the config here and keeps its
            // current text, such as text set by setIssueTitle.
            if (!assetsHelper.getPropertyAsBoolean("DASHBOARD_USE_MUTATION_FOR_WIDGETTITLE", "false")) {
                ((binding.main as MainBinding).title as TextView).text = headerText
            }
            // hide empty view
            ((binding.main as MainBinding).layout as FrameLayout).visibility = View.INVISIBLE

            // Taller widgets get more vertical padding taken off before the page height is
            // computed. For example, height 1800 and width 1000 give ratio 1.8, so 210 dp; if
            // dpToPx gives 3 px per dp that is 630 px, which leaves issueHeight 1170. A ratio of
            // exactly 1.75 gets 170 dp, and a ratio of 1.65 or less gets 140 dp.
            val ratio = height.toDouble() / width
            val issueHeightPaddingDp = when {
                ratio > 1.75 -> 210
                ratio > 1.65 -> 170
                else -> 140
            }
            val issueHeightPaddingPx = viewUtil.dpToPx(issueHeightPaddingDp.toFloat())
            val issueHeight = height - issueHeightPaddingPx // padding | Content height
            Timber.d("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter onMeasure" + " height=${height}, width=${width}, ratio=${ratio}, padding=$issueHeightPaddingDp," + " issueHeight=${issueHeight}")
            if (!::issueItemAdapter.isInitialized) {
                // create only one adapter
                issueItemAdapter = issueItemAdapterFactory.create(IssueItemType.WIDGET_LATESTISSUES_PAGER, issueHeight = issueHeight, widget = widget)
            }
            ((binding.main as MainBinding).pager as ViewPager2).adapter = issueItemAdapter
            // setItems receives a fresh mutable copy of the issues, and notifyDataSetChanged
            // redraws every page because no item-level change notifications are sent.
            issueItemAdapter.setItems(issues.toMutableList())
            issueItemAdapter.notifyDataSetChanged()
            ((binding.main as MainBinding).dots as DotsIndicatorView).setAmountOfPages(issues.size)
            //show all link
            if (config.showAll == true) {
                // A null showAllLabel keeps the link's existing text.
                config.showAllLabel?.let {
                    ((binding.main as MainBinding).showAllLink as TextView).text = it
                }
                ((binding.main as MainBinding).showAllLink as TextView).visibility = View.VISIBLE
                ((binding.main as MainBinding).showAllLink as TextView).setOnClickListener {
                    onShowAllClicked(config, false)
                }
            } else {
                ((binding.main as MainBinding).showAllLink as TextView).visibility = View.GONE
            }
        } else if (issues.isNullOrEmpty() && dashboardWidgetConfig != null && height != -1 && !adapterRendered.get()) {
            ((binding.main as MainBinding).title as TextView).text = headerText
            ((binding.main as MainBinding).title as TextView).visibility = View.VISIBLE
            ((binding.main as MainBinding).showAllLink as TextView).visibility = View.INVISIBLE
        }
    }

    override fun showLoading(enable: Boolean) {
        if (enable) {
            ((binding.main as MainBinding).bar as TintedProgressBar).visibility = View.VISIBLE
        } else {
            ((binding.main as MainBinding).bar as TintedProgressBar).visibility = View.GONE
        }
    }

    /**
     * Showing the empty view also clears any pages already in the adapter, so old issues do not
     * stay behind it; hiding the view leaves the adapter untouched.
     */
    override fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            if (::issueItemAdapter.isInitialized) {
                issueItemAdapter.setItems(mutableListOf())
                issueItemAdapter.notifyDataSetChanged()
            }
            ((binding.main as MainBinding).layout as FrameLayout).visibility = View.VISIBLE
        } else {
            ((binding.main as MainBinding).layout as FrameLayout).visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the error overlay with the widget's width and height in its text, for example
     * 1080x600.
     */
    override fun reloadIssues() {
        binding.overlay.container.visibility = View.VISIBLE
        binding.overlay.text.text = "${widgetWidth}x${widgetHeight}"
    }

    /**
     * The callback and the adapter's subscriptions are removed here so they do not outlive the
     * view; the isInitialized check covers widgets that never rendered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ((binding.main as MainBinding).pager as ViewPager2).unregisterOnPageChangeCallback(pageChangeCallback)
        if (::issueItemAdapter.isInitialized) {
            issueItemAdapter.unregisterSubscriptions()
        }
    }

    override fun setIssueTitle(title: String) {
        ((binding.main as MainBinding).title as TextView).text = title
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }
}
