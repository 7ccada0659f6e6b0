/*
 * Hosts the dashboard screen. onCreate takes collaborators from the dependency components,
 * onCreateView builds a view binding by hand, and onViewCreated wires pull-to-refresh and a menu
 * provider. Reloads leave the fragment as ReloadWidgetEvent posts, triggered by a swipe, a
 * fifteen-minute check on resume, a region change or a hidden maintenance dialog. Issue clicks
 * from widgets are logged as statistics and then handed to the base fragment's open logic. binding
 * exists only from onCreateView to onDestroyView, and every method that dereferences it with !!
 * relies on being called in that window.
 */
package dashboard

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.Guideline
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.dashboard.SmartNestedScrollView
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView
import at.apa.pdfwlclient.views.ApaSwipeToRefresh
import at.apa.pdfwlclient.views.TintedProgressBar
import bindings.ToolbarBinding
import androidx.viewbinding.ViewBindings
import app.common.IssueDetailPresenter
import app.common.MainBaseFragment
import app.common.ShelfListener
import app.data2.AuthFlowManager
import app.data2.DataManager
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreen
import app.di.AppComponent
import state.AppEvent
import app.dashboard.ForceReloadEvent
import app.dashboard.HtmlWidget
import app.dashboard.IconWidget
import app.dashboard.NewsWidget
import state.RegionChanged
import app.dashboard.ReloadWidgetEvent
import app.dashboard.VideoCastWidget
import app.dashboard.WebRadioWidget
import app.issues2.IssueActionListener
import timber.log.Timber
import app.shelf.BookmarksMenuProvider
import app.model.api.IssueResponse
import app.issue.open.IssueOpenController
import app.di.ComponentProvider
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatsWrapperIssueWidgetClick
import app.stats.StatisticsManager
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import state.AppDispatchers
import app.util.ViewHelper
import app.push.Widget

/**
 * Receives shelf and issue callbacks and forwards them to the base fragment's opening methods.
 */
class DashboardFragment : MainBaseFragment(), ShelfListener, IssueActionListener {
    /**
     * Assigned in onCreate from the app component.
     */
    lateinit var assetsHelper: AssetsHelper
    /**
     * childView holds the swipe-to-refresh container, which callers cast back to
     * ApaSwipeToRefresh.
     */
    var binding: ToolbarBinding? = null

    /**
     * AndroidX requires launchers to be registered before the fragment is created, so this is a
     * field initializer; results arrive in DashboardCallbacks.onActivityResult.
     */
    @kotlin.jvm.JvmField
    val activityResultForLoginOnlyAuthView: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DashboardCallbacks(this))
    /**
     * Read by DashboardCallbacks when a login result arrives; while it is null, a successful login
     * replays nothing.
     */
    var pendingPaidClick: ClickedWidgetWithPaidContentType? = null

    /**
     * Fills the base fragment's fields before any view exists; onViewCreated and the click
     * handlers depend on them being set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Most objects come from the app component; the presenter and the issue-open controller
        // come from the fragment-level holder.
        val componentHolder = fragmentComponent
        val appComponent = componentHolder.appComponent as AppComponent
        this.viewUtil = appComponent.viewHelperProvider.get() as ViewHelper
        this.mainBaseFragmentPresenter = componentHolder.componentHolder.provider11.get() as IssueDetailPresenter
        this.navigationHandler = appComponent.issueOpenManagerProvider.get()
        this.preferencesHelper = appComponent.preferenceStoreProvider.get() as PreferenceStore
        this.statsManager = appComponent.statisticsManagerProvider.get() as StatisticsManager
        this.authViewManager = appComponent.authFlowManagerProvider.get() as AuthFlowManager
        this.maintenanceHandler = appComponent.dateHelperProvider.get()
        // navigator is the DataManager; onIssueSelected uses its dateUtil to format issue dates.
        this.navigator = appComponent.dataManagerProvider.get() as DataManager
        this.issueOpenActivityHandler = componentHolder.issueOpenControllerProvider.get() as IssueOpenController
        this.urlHelper = appComponent.urlHelperProvider.get()
        this.assetsHelper = appComponent.assetsHelperProvider.get() as AssetsHelper
    }

    /**
     * Builds the binding manually: each required view is looked up and throws NullPointerException
     * naming its resource if it is missing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dashboard, container, false)
        val rootView = ViewBindings.findChildViewById<View>(view, R.id.fullscreen_apa_dashboard_view)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.fullscreen_apa_dashboard_view)}")
        // The guidelines are optional casts with no throw, so a layout variant without them still
        // inflates.
        val guideline = ViewBindings.findChildViewById<View>(rootView, R.id.online_widgets_guideline_1) as Guideline?
        val guideline2 = ViewBindings.findChildViewById<View>(rootView, R.id.online_widgets_guideline_2) as Guideline?
        val guideline3 = ViewBindings.findChildViewById<View>(rootView, R.id.online_widgets_guideline_3) as Guideline?
        val guideline4 = ViewBindings.findChildViewById<View>(rootView, R.id.online_widgets_guideline_4) as Guideline?
        val guideline5 = ViewBindings.findChildViewById<View>(rootView, R.id.online_widgets_guideline_5) as Guideline?
        val guideline6 = ViewBindings.findChildViewById<View>(rootView, R.id.online_widgets_guideline_6) as Guideline?
        ViewBindings.findChildViewById<View>(rootView, R.id.dashboard_widget_wrapper_7bf) as WidgetWrapperView? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.dashboard_widget_wrapper_7bf)}")
        ViewBindings.findChildViewById<View>(rootView, R.id.dashboard_widget_wrapper_7c0) as WidgetWrapperView? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.dashboard_widget_wrapper_7c0)}")
        ViewBindings.findChildViewById<View>(rootView, R.id.dashboard_widget_wrapper_7c1) as WidgetWrapperView? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.dashboard_widget_wrapper_7c1)}")
        ViewBindings.findChildViewById<View>(rootView, R.id.dashboard_widget_wrapper_7c5) as WidgetWrapperView? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.dashboard_widget_wrapper_7c5)}")
        ViewBindings.findChildViewById<View>(rootView, R.id.dashboard_widget_wrapper_7fb) as WidgetWrapperView? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.dashboard_widget_wrapper_7fb)}")
        ViewBindings.findChildViewById<View>(rootView, R.id.dashboard_widget_wrapper_7fc) as WidgetWrapperView? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.dashboard_widget_wrapper_7fc)}")
        ViewBindings.findChildViewById<View>(rootView, R.id.dashboard_widget_wrapper_7fd) as WidgetWrapperView? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.dashboard_widget_wrapper_7fd)}")
        ViewBindings.findChildViewById<View>(rootView, R.id.dashboard_widget_wrapper_7ff) as WidgetWrapperView? ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.dashboard_widget_wrapper_7ff)}")
        // The dashboard root must be a SmartNestedScrollView, otherwise this cast throws
        // ClassCastException.
        val scrollView = rootView as SmartNestedScrollView
        ViewBindings.findChildViewById<View>(view, R.id.tinted_progressbar) as TintedProgressBar?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tinted_progressbar)}")
        val refreshLayout = ViewBindings.findChildViewById<View>(view, R.id.dashboard_swipe_container) as ApaSwipeToRefresh?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.dashboard_swipe_container)}")
        // The inflated root must be a FrameLayout for the binding constructor.
        val layout = view as FrameLayout
        // The swipe container becomes childView, which is the only binding member the other
        // methods read.
        binding = ToolbarBinding(7, layout, refreshLayout)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val issueDetailPresenter = this.mainBaseFragmentPresenter
        // The presenter comes from onCreate and outlives a recreated view, so the check prevents
        // attaching it twice.
        if (!issueDetailPresenter.isAttached) issueDetailPresenter.attachView(this)
        // Tying the provider to viewLifecycleOwner removes it with the view, and it is active only
        // while the fragment is RESUMED.
        requireActivity().addMenuProvider(BookmarksMenuProvider(this, 1), viewLifecycleOwner, Lifecycle.State.RESUMED)
        (binding!!.childView as ApaSwipeToRefresh).setOnRefreshListener(DashboardCallbacks(this))
    }

    /**
     * Besides logging the screen view, this reloads issues only if at least fifteen minutes have
     * passed since the last check.
     */
    override fun onResume() {
        super.onResume()
        (binding!!.childView as ApaSwipeToRefresh).visibility = View.VISIBLE
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.DashBoard))
        val currentTime = System.currentTimeMillis()
        // A missing key reads as 0, so the first resume always passes the check.
        val savedTime = preferencesHelper.prefs.getLong("LAST_CHECK_REST_DASHBOARD", 0L)
        // For example, with a check saved at 10:00, a resume at 10:10 gives 600000 ms, which is
        // not above 900000, so there is no reload; a resume at 10:20 gives 1200000 ms and reloads.
        if ((currentTime - savedTime) > 15 * 60 * 1000) {
            val editor = preferencesHelper.prefs.edit()
            // The timestamp is saved even when offline, so an offline resume pushes the next
            // online reload back by fifteen minutes.
            editor.putLong("LAST_CHECK_REST_DASHBOARD", System.currentTimeMillis())
            editor.apply()
            Timber.d("Dashboard: 15 minutes passed, do call again")
            if (AppDispatchers.connectionState.value?.isWithInternet == true) reloadIssues()
        }
    }

    override fun onShelfUpdated(pagePosition: Int, issueId: String?, pageId: String?, newsItemId: String?, mutationShortCut: String?, date: String?) {
        Timber.d("openIssue -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date, pagePosition=$pagePosition")
        // Passes every argument through unchanged; null IDs are handled by the base fragment.
        openIssueWithParameters(pagePosition, issueId, pageId, newsItemId, mutationShortCut, date)
    }

    /**
     * Only NewsWidget is posted here; the other widgets are reloaded by the callers that need
     * them.
     */
    fun reloadIssues() {
        Timber.d("## reloadIssuesInDashboard")
        ReloadWidgetEvent.post(NewsWidget)
        // The spinner is stopped right after the post, not when the news reload finishes.
        if ((binding!!.childView as ApaSwipeToRefresh).isRefreshing) {
            (binding!!.childView as ApaSwipeToRefresh).setRefreshing(false)
        }
    }

    /**
     * On layouts that enable online widgets, the fragment is rebuilt so the orientation-specific
     * layout is inflated again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.i("onConfigurationChanged")
        if (resources.getBoolean(R.bool.dashboard_view_online_widget)) {
            (binding!!.childView as ApaSwipeToRefresh).visibility = View.INVISIBLE
            // 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE, so an
            // undefined orientation skips the rebuild.
            if (newConfig.orientation == 2 || newConfig.orientation == 1) {
                // Detach and re-attach so the layout is inflated again for the new orientation
                try {
                    // These are two separate asynchronous commits that run in queue order. A
                    // commit that throws, for example after state is saved, is only printed and
                    // leaves the old view in place.
                    parentFragmentManager.beginTransaction().detach(this).commit()
                    parentFragmentManager.beginTransaction().attach(this).commit()
                } catch (e: Exception) { e.printStackTrace() }
            }
        }
    }

    override val title: String get() = getString(R.string.tabBarTitle_Dashboard)

    /**
     * Sends statistics only when the click came from a widget, and then always opens the issue.
     */
    override fun onIssueSelected(pagePosition: Int, issueResponse: IssueResponse, widgetItem: Widget?) {
        val shortCut = issueResponse.mutation.shortcut
        Timber.d("IssueViewHolder -> onIssueClick $pagePosition")
        widgetItem?.let { widget ->
            val name = issueResponse.issueName.let { if (it.isEmpty()) issueResponse.mutation.name else it }
            statsManager.sendStatistic(StatsWrapperIssueWidgetClick(
                widgetName = widget.name, issueId = issueResponse.issueId,
                issueDate = navigator!!.dateUtil.formatDateDefault(issueResponse.issueDate), mutationName = name, mutationShortcut = shortCut,
                contentType = issueResponse.contentTypes?.joinToString(transform = { it.toString() }),
                statsId = issueResponse.statsId
            ))
        }
        onIssueClick(issueResponse, true)
    }

    /**
     * A long click opens the issue the same way but logs no statistic.
     */
    override fun onIssueLongClick(pagePosition: Int, issueResponse: IssueResponse) {
        Timber.d("IssueViewHolder -> onIssueLongClick $pagePosition")
        onIssueClick(issueResponse, true)
    }

    override fun onIssueDebugInfo(issueResponse: IssueResponse) { DebugInfoScreen.showDebugInfo(requireActivity(), issueResponse) }
    override fun onLoadStarted() {}
    override fun onLoadFinished() {}
    /**
     * Hiding the maintenance dialog triggers a news reload.
     */
    override fun onMaintenanceHidden() { reloadIssues() }

    /**
     * Only RegionChanged is handled; all other events are ignored.
     */
    override fun onGeneralEvent(appEvent: AppEvent) {
        if (appEvent is RegionChanged) {
            Timber.w("GeneralEvent -> collect RegionChanged in MAIN_DASHBOARD -> refresh")
            reloadIssues()
            // Unlike the swipe refresh, this list leaves out WeatherWidget and WebcamWidget.
            ReloadWidgetEvent.postAll(listOf(ForceReloadEvent(false), HtmlWidget, IconWidget, WebRadioWidget, VideoCastWidget))
        }
    }

    override val screenName: String get() = "MAIN_DASHBOARD"

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view is not held; later !! accesses throw until
        // onCreateView runs again.
        binding = null
    }
}
