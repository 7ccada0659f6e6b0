/*
 * Base view for dashboard widgets that list the latest issues: it finds its widget config, loads
 * the issues for it and leaves the drawing to subclasses. onMeasure stores the size, and each
 * onLayout with a non-zero size moves one step forward. With no config it launches the refresh
 * coroutine, with a config but no issues it calls getIssues, and otherwise it renders once.
 * fetchDashboardWidgetConfig stores the config and posts refreshAfterMeasure, which subscribes to
 * reload events and starts the issue request.
 */
package app.dashboard

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import app.data2.DataManager
import app.data2.RoomDaoProvider
import timber.log.Timber
import app.model.api.DashboardIssueRequest
import app.model.api.DashboardWidgetConfig
import app.model.api.DashboardIssueRequestCriteria
import app.model.api.IssueResponse
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.util.logDebug
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The base class for widgets  displaying the latest issues
 *
 * @param context   the current active context
 * @param attrs     set of attributes for this widget
 */
abstract class LatestIssuesWidgetBase(context: Context, attrs: AttributeSet?) : BaseWidgetView(context, attrs, 0) {
    lateinit var dataManager: DataManager
    lateinit var assetsHelper: AssetsHelper
    lateinit var preferencesHelper: PreferenceStore
    lateinit var statsManager: StatisticsManager

    /**
     * Both stay null until loaded, and onLayout uses their nullness to choose its next step.
     */
    var issueResponse: List<IssueResponse>? = null
    var dashboardWidgetConfig: DashboardWidgetConfig? = null
    var widgetWidth: Int = -1
    var widgetHeight: Int = -1
    /**
     * onLayout renders only while adapterRendered is false. widgetFetched makes a second config
     * fetch return early while one is running or has succeeded.
     */
    @JvmField var adapterRendered = AtomicBoolean(false)
    @JvmField var widgetFetched = AtomicBoolean(false)


    abstract fun showLoading(loading: Boolean)
    abstract fun setEmptyVisible(isEmpty: Boolean)
    abstract fun setIssueTitle(title: String)
    abstract fun renderContent()
    abstract fun reloadIssues()

    private fun getIssues() {
        // Without a config, or with a null page size or category, no request is made.
        val pageSize = dashboardWidgetConfig?.pageSize ?: return
        val categoryId = dashboardWidgetConfig?.categoryId ?: return


        Timber.d("$TAG (${widget.name}) -> getIssues for Dashboard")


        val query = DashboardIssueRequestCriteria(widgetConfigId = categoryId)

        val dashboardIssueRequest = DashboardIssueRequest(0, pageSize, query)

        // The loader runs on the IO dispatcher, off the main thread, and receives this view so it
        // can act on the result.
        CoroutineScope(Dispatchers.IO).launch {
            LatestIssuesLoader(this@LatestIssuesWidgetBase, dashboardIssueRequest, query, pageSize)()
        }
    }

    override fun reload() {
        Timber.d("$TAG (${widget.name}) -> onReloadWidget")
        // The loading state is shown at once on the calling thread, before the reload coroutine
        // starts on the main dispatcher.
        showLoading(true)
        CoroutineScope(Dispatchers.Main).launch {
            WidgetReloadCoroutine(this@LatestIssuesWidgetBase)()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        Timber.d("$TAG (${widget.name}) -> onLayout: w=${widgetWidth}, h=${widgetHeight}")

        // A zero width or height skips this pass, so work waits for a later layout with a real
        // size.
        if (widgetWidth != 0 && widgetHeight != 0) {

            // The config comes first, and the return keeps getIssues from running in the same
            // pass. Issues are requested from refreshAfterMeasure once the config is set.
            if (currentlyConnected && dashboardWidgetConfig == null) {
                CoroutineScope(Dispatchers.Main).launch {
                    WidgetRefreshCoroutine(this@LatestIssuesWidgetBase)()
                }
                return
            }

            // Issues have not been loaded yet, fetch them
            if (currentlyConnected && issueResponse == null) {
                getIssues()
            } else if (!adapterRendered.get()) {
                // Offline, or once issues are held, this renders what exists, and it repeats on
                // each layout until adapterRendered turns true.
                renderContent()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are captured before super so that onLayout can check them.
        widgetHeight = MeasureSpec.getSize(heightMeasureSpec)
        widgetWidth = MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        Timber.d("$TAG (${widget.name}) -> onMeasure: w=${widgetWidth}, h=${widgetHeight}")
    }

    /**
     * The "show all" link (declared nowhere): opens the grid shelf of the widget's category, as one
     * opened from the dashboard.
     */
    fun onShowAllClicked(config: DashboardWidgetConfig, openDatePicker: Boolean) {
        // Needs the context to be a ContextThemeWrapper around an Activity, or the casts throw. A
        // null categoryId is passed as -1.
        val activity = (context as android.view.ContextThemeWrapper).baseContext as android.app.Activity
        at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity.start(activity, config.categoryId ?: -1, config.title, true, openDatePicker)
    }

    /**
     * Fetch the dashboard widget config for this widget
     */
    suspend fun fetchDashboardWidgetConfig() {
        if (widgetFetched.get()) {
            Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig -> abort: it is already fetched, key(${widget.key})")
            return
        }
        // The flag is raised before the database reads, so a second call made during this one
        // returns early.
        widgetFetched.set(true)

        Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key})")

        val configs = dataManager.databaseHelper.getAllDashboardWidgetConfigs()

        // A missing premium set counts as empty, so no config is treated as premium.
        val premiumTypes = preferencesHelper.prefs.getStringSet("PREMIUM_CONTENT_TYPES", null) ?: emptySet()

        var premiumConfig: DashboardWidgetConfig? = null

        if (configs.isNotEmpty()) {
            // Example: widget key "latest" with premium types {"plus"} picks "latest_plus"; with
            // no match, the exact key lookup below is used. If the database holds no configs at
            // all, neither lookup runs and the fetch fails.
            val filteredConfigs = configs.filter { it.key?.startsWith(widget.key) ?: false }

            premiumConfig = filteredConfigs.find { cfg ->
                premiumTypes.any { type -> cfg.key?.contains(type) ?: false }
            }

            if (premiumConfig == null) {
                premiumConfig = dataManager.databaseHelper.getDashboardWidgetConfigByKey(widget.key)
                Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): no premium available, fetch config by key: $premiumConfig")
            } else {
                Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): premium available: $premiumConfig")
            }
        }

        if (premiumConfig != null) {
            Timber.d("$TAG (${widget.name}) -> onWidgetConfigFetched")
            dashboardWidgetConfig = premiumConfig
            // Posting defers the follow-up to the view's message queue, so it runs after this call
            // returns.
            post { refreshAfterMeasure(this) }
        } else {
            // Clearing the flag lets a later call retry. The spinner is hidden because no issues
            // will follow.
            widgetFetched.set(false)
            showLoading(false)
            Log.w(TAG, "$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): $TAG dashboardWidgetConfig is null!")
        }
    }


    companion object {
        private const val TAG = "WidgetViewLatestIssues"

        /*
         * Runs on the view's message queue once the widget config has been fetched
         */
        @JvmStatic
        fun refreshAfterMeasure(widgetView: LatestIssuesWidgetBase) {
            // Reload events are observed only once a config exists, and the issue request depends
            // on that config.
            widgetView.observeReloadEvent()

            widgetView.getIssues()

            Timber.d("$TAG (${widgetView.widget.name}) -> onMeasure post: w=${widgetView.width}, h=${widgetView.height}")

            // In developer mode, issues are reloaded right after the first request.
            if (widgetView.preferencesHelper.getDeveloperMode()) {
                widgetView.reloadIssues()
            }
        }
    }
}
