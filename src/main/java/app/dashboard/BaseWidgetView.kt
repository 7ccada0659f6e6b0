/*
 * An abstract FrameLayout base for dashboard widgets that gets its dependencies and a dashboard
 * listener from the hosting DashboardFragment when it is constructed. initWidget stores the widget
 * model, and the lifecycle and log calls depend on it. Named coroutine jobs live in one map:
 * attaching starts the connection-state job, observeReloadEvent starts the reload job, and
 * detaching cancels and clears them all. sendEvent runs a paid-content check on the IO dispatcher
 * for a given URL tag.
 */
package app.dashboard

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import app.common.ShelfListener
import app.data2.AuthFlowManager
import app.push.Widget
import app.util.ViewHelper
import app.util.logWarn
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import dashboard.DashboardFragment
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import paidcontent.PaidContentManager

abstract class BaseWidgetView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = NONE) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Must be set through initWidget before the view is attached or detached, because both
    // callbacks log widget.name and would otherwise throw UninitializedPropertyAccessException.
    lateinit var widget: Widget
    @JvmField var currentlyConnected = false

    // Keys are job names, and each key holds at most one job, so a launcher never starts a second
    // copy while its entry exists.
    val jobs: MutableMap<String, Job> = mutableMapOf()
    var dashboardCallback: WeakReference<ShelfListener>? = null
    val dashboardListener: ShelfListener?
        get() = dashboardCallback?.get()

    @Inject
    lateinit var paidContentManager: PaidContentManager
    @Inject
    lateinit var authViewManager: AuthFlowManager
    @Inject
    lateinit var viewUtil: ViewHelper

    init {
        if (!isInEditMode) {
            // Only a ContextThemeWrapper is looked at: MainActivity itself (the dashboard fragment's
            // inflater context) or a wrapper around it; any other host activity throws
            // ClassCastException.
            if (context is ContextThemeWrapper) {
                val activity = (context as? MainActivity ?: context.baseContext) as MainActivity
                val dashboardFragment =
                    (activity.supportFragmentManager
                        .findFragmentById(R.id.nav_host_fragment)
                        ?.childFragmentManager
                        ?.fragments
                        ?.firstOrNull { it is DashboardFragment }) as? DashboardFragment
                // The weak reference does not keep the fragment alive. If no DashboardFragment was
                // found, it holds null and dashboardListener returns null.
                dashboardCallback = WeakReference(dashboardFragment)
                // Dependencies come from the component of the hosting dashboard fragment
                when (this) {
                    is WidgetViewLatestIssuesList -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewLatestIssuesPager -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewWebView -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewTopArticle -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewRssFeed -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewPodcast -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewAction -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewVideoCast -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewLiveVideo -> dashboardFragment?.fragmentComponent?.inject(this)
                    is WidgetViewOfflineAction -> dashboardFragment?.fragmentComponent?.inject(this)
                }
            }
        }
    }

    open fun initWidget(widget: Widget) {
        Timber.d("WidgetView (${widget.name}) -> init WidgetView: $widget")
        this.widget = widget
    }

    abstract fun reload()

    fun sendEvent(tag: String) {
        // This job gets a fresh scope each call and is not stored in jobs, so onDetachedFromWindow
        // does not cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            CheckPaidContent(
                url = tag,
                widget = this@BaseWidgetView,
            ).execute()
        }
    }

    fun observeReloadEvent() {
        // Only the presence of the key is checked. An entry whose job has already finished still
        // blocks a relaunch until detaching clears the map.
        if (jobs["ReloadWidgetEvent"] == null) {
            jobs["ReloadWidgetEvent"] = CoroutineScope(Dispatchers.Main).launch { ReloadWidgetCoroutine(this@BaseWidgetView).reload() }
        }
    }

    // Declared final, so subclasses cannot skip starting the connection-state job. Returning early
    // in edit mode keeps the layout preview from touching the unset widget.
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        Timber.d("WidgetView (${widget.name}) -> onAttachedToWindow")
        if (jobs["ConnectionState"] == null) {
            jobs["ConnectionState"] = CoroutineScope(Dispatchers.Main).launch { ConnectionStateCoroutine(this@BaseWidgetView).run() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.d("WidgetView (${widget.name}) -> onDetachedFromWindow")
        // Clearing after cancelling lets the next attach start a new ConnectionState job and lets
        // observeReloadEvent launch its job again.
        jobs.forEach { it.value.cancel() }
        jobs.clear()
    }

    open fun onInternetConnected() {
        Timber.w("ConnectionState -> WidgetView (${widget.name}) -> onInternetConnected")
    }

    open fun onNoInternetConnection() {
        Timber.i("ConnectionState -> WidgetView (${widget.name}) -> onNoInternetConnection")
    }

    // The base version always throws, so any subclass on which resetState is called must override
    // it.
    open fun resetState() {
        throw UnsupportedOperationException("Not implemented yet")
    }

    companion object {
        /**
         * Passed as the default style attribute. A value of 0 tells the FrameLayout constructor to
         * apply no default style.
         */
        const val NONE = 0
    }
}
