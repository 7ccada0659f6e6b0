/*
 * Base view for dashboard widgets: on construction it finds the dashboard fragment through the
 * hosting activity, keeps it weakly as the callback and lets that fragment's component inject the
 * concrete subclass. Attaching to a window starts a coroutine that follows connection state and
 * routes each change to overridable hooks, while scheduleReload adds a collector that calls
 * refresh on matching reload events. Jobs are kept by tag in one map, so each tag has at most one
 * job until detaching cancels and clears them all. Paid content loads on the IO dispatcher, then
 * returns to the main thread to load data, show an error snackbar or start authentication.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import e0.ConnectionStateManager
import e0.ReloadEvent
import e0.ReloadEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import l2.showSnackbar
import timber.log.Timber
import t.AuthViewManager
import t1.DashboardCallback
import v.PaidContentManager
import w1.LoginHelper
import java.lang.ref.WeakReference

abstract class WidgetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A tag stays taken until onDetachedFromWindow clears the map, even after its job has
     * finished.
     */
    private val jobs = mutableMapOf<String, Job>()
    /**
     * Set by injection in registerWithDashboard; if no dashboard fragment is found, it stays unset
     * and reading it throws.
     */
    lateinit var authViewManager: AuthViewManager

    lateinit var paidContentManager: PaidContentManager
    /**
     * Assigned by initWidget, which must run before attaching, since onAttachedToWindow and the
     * collectors read widget.name.
     */
    lateinit var widget: DashboardWidget
    /**
     * False until the first connection state arrives through onConnectionChanged.
     */
    var currentlyConnected: Boolean = false
        protected set

    /**
     * Held weakly, so currentDashboardCallback yields null once the fragment is gone and callers
     * then skip their work.
     */
    var dashboardCallback: WeakReference<DashboardCallback?>? = null

    init {
        // Runs in the constructor, so injected fields are set before initWidget or attaching.
        registerWithDashboard(context)
    }

    open fun initWidget(widget: DashboardWidget) {
        Timber.d("WidgetView (${widget.name}) -> init WidgetView: $widget")
        this.widget = widget
    }

    val currentDashboardCallback: DashboardCallback? get() = dashboardCallback?.get()

    // Looks up the dashboard fragment and lets its component inject this widget's dependencies
    private fun registerWithDashboard(context: Context) {
        // The layout editor preview has no MainActivity or dashboard fragment to look up.
        if (isInEditMode) return

        // The wrapper's base context is cast to MainActivity; any other base context throws
        // ClassCastException.
        if (context is android.view.ContextThemeWrapper) {
            val mainActivity = context.baseContext as MainActivity
            val dashboardFragment =
                mainActivity.supportFragmentManager.findFragmentByTag("MAIN_DASHBOARD") as DashboardFragment?
            dashboardCallback = WeakReference(dashboardFragment)

            // Each subclass is tested separately so the smart cast picks the matching inject
            // overload; a subclass not listed gets no injection.
            if (this is WidgetViewLatestIssuesList) {
                dashboardFragment?.component?.inject(this)
            } else if (this is WidgetViewLatestIssuesPager) {
                dashboardFragment?.component?.inject(this)
            } else if (this is WidgetViewAction) {
                dashboardFragment?.component?.inject(this)
            } else if (this is WidgetViewWebView) {
                dashboardFragment?.component?.inject(this)
            } else if (this is WidgetViewRssFeed) {
                dashboardFragment?.component?.inject(this)
            } else if (this is WidgetViewPodcast) {
                dashboardFragment?.component?.inject(this)
            } else if (this is WidgetViewOfflineAction) {
                dashboardFragment?.component?.inject(this)
            } else if (this is WidgetViewTopArticle) {
                dashboardFragment?.component?.inject(this)
            } else if (this is WidgetViewVideoCast) {
                dashboardFragment?.component?.inject(this)
            }
        }
    }

    protected open fun onInternetConnected() {
        Timber.i("ConnectionState -> WidgetView (${widget.name}) -> onInternetConnected")
    }

    protected open fun onNoInternetConnection() {
        Timber.i("ConnectionState -> WidgetView (${widget.name}) -> onNoInternetConnection")
    }

    private fun onConnectionChanged(connected: Boolean) {
        // Stored before the hooks run, so overrides can read the new state.
        currentlyConnected = connected
        if (connected) {
            onInternetConnected()
        } else
            onNoInternetConnection()
    }

    /**
     * The base throws, so widgets whose paid content loads successfully must override this.
     */
    open fun onLoadData() {
        throw UnsupportedOperationException("Not implemented yet")
    }

    // Launches the job unless one with the same tag is already registered
    protected fun launchJob(jobTag: String, block: () -> Job) {
        // The block runs only when the tag is absent, so a second call never starts a duplicate
        // coroutine.
        jobs[jobTag] ?: run {
            jobs[jobTag] = block()
        }
    }

    protected fun scheduleReload() {
        launchJob("ReloadWidgetEvent") { reloadEvents() }
    }

    /**
     * The scope is not tied to the view; only the Job stored under its tag lets detaching stop it.
     */
    private fun reloadEvents() = CoroutineScope(Dispatchers.Main).launch {
        // Maps the widget type to an event class; filterIsInstance passes only events of that
        // class.
        val type = ReloadEvent.forType(widget.type)
        Timber.d("ReloadWidgetEvent -> WidgetView (${widget.name}) -> registerForReload of type: ${type.simpleName}")
        ReloadEventBus.events.filterIsInstance(type).collect { event ->
            Timber.d("ReloadWidgetEvent -> WidgetView (${widget.name}) -> collect event: $event")
            // A granted Location event is skipped for a widget without isNeedsLocation; a denied
            // one, or any event for a location widget, still refreshes.
            if (event is ReloadEvent.Location && event.isGranted && !widget.isNeedsLocation)
                return@collect
            refresh()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode)
            return
        Timber.d("WidgetView (${widget.name}) -> onAttachedToWindow")
        // Runs on every attach; after detaching cleared the map, a fresh collector starts, while
        // the reload collector needs scheduleReload again.
        launchJob("ConnectionState") { connectivity() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.d("WidgetView (${widget.name}) -> onDetachedFromWindow")
        jobs.values.forEach { job ->
            job.cancel()
        }
        jobs.clear()
    }

    private fun connectivity() = CoroutineScope(Dispatchers.Main).launch {
        // Repeated equal states are dropped, so the hooks fire only on a change; the first state
        // always passes.
        ConnectionStateManager.connectionState.distinctUntilChanged().collect { status ->
            Timber.d("ConnectionState -> WidgetView (${widget.name}) -> connection state changed - $status")
            onConnectionChanged(status.isConnected)
        }
    }

    public abstract fun refresh()

    private fun registerAuthCallback(adFlowId: String?) {
        currentDashboardCallback?.let { dashboardCallback ->
            (dashboardCallback as DashboardFragment).loginHelper =
                LoginHelper(this, adFlowId)
        }
    }

    private fun startAuth(
        productId: String?, issueId: String?, pageId: String?, adFlowId: String?
    ) {
        registerAuthCallback(adFlowId)
        currentDashboardCallback?.let { callback ->
            (callback as DashboardFragment).let {
                // A null productId runs a general authentication check; otherwise authentication
                // targets that product, issue and page.
                if (productId == null) authViewManager.checkAuthentication(
                    it.requireActivity(), it.loginResultLauncher
                )
                else authViewManager.authenticate(
                    it.requireActivity(), it.loginResultLauncher, productId, issueId, pageId
                )
            }
        }
    }

    fun loadPaidContent(adFlowId: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            // Each callback switches back to Main because it touches views or the activity.
            paidContentManager.loadContent(adFlowId,
                success = {
                    withContext(Dispatchers.Main) { onLoadData() }
                },
                error = {
                    withContext(Dispatchers.Main) {
                        ((context as ContextThemeWrapper).baseContext as MainActivity)
                            .showSnackbar(R.string.error_premiumcontent_not_allowed).show()
                    }
                },
                needsAuthentication = { productId, issueId, pageId ->
                    withContext(Dispatchers.Main) {
                        // Without an ad flow id, a request for authentication is ignored.
                        if (adFlowId != null) {
                            startAuth(productId, issueId, pageId, adFlowId)
                        }
                    }
                })
        }
    }

    companion object
}
