/*
 * Base dashboard widget view that loads a list of issues for a configured category and leaves
 * drawing to subclasses through the abstract callbacks. The flow starts in layout: onMeasure
 * records the spec sizes, and onLayout launches fetchDashboardWidgetConfig on the main thread once
 * it is connected and has a nonzero size. That fetch picks a config from the database, stores it
 * and posts onPostMeasure, which asks getIssues to load the issues on the IO dispatcher and apply
 * them back on the main thread. The two AtomicBoolean flags coordinate these steps across threads,
 * and each lateinit helper must be assigned before layout reads it.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequestCriteria
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.remote.ApiResult
import data.DataManager
import helper.AssetsHelper
import helper.PreferencesHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stats.StatsManager
import timber.log.Timber
import util.ViewUtil
import util.logMessage

/**
 * Suppresses the lint warning for the direct android.util.Log.w call used when no config is found.
 */
@SuppressLint("LogNotTimber")
abstract class WidgetViewLatestIssues @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr) {

    /**
     * Reading this or the other lateinit helpers before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    lateinit var assetsHelper: AssetsHelper

    lateinit var viewUtil: ViewUtil

    lateinit var statsManager: StatsManager

    lateinit var preferencesHelper: PreferencesHelper

    companion object {
        private const val TAG = "WidgetViewLatestIssues"
    }

    /**
     * Null means no load has succeeded yet, and onLayout then calls getIssues. After a success it
     * is non-null, though it may be empty.
     */
    protected var issueResponse: List<IssueResponse>? = null
    /**
     * Stays null until fetchDashboardWidgetConfig finds a config, and onLayout refetches while it
     * is null.
     */
    protected var dashboardWidgetConfig: DashboardWidgetConfig? = null
    /**
     * Starts at -1 until onMeasure runs. onLayout only stops on 0, so -1 does not block it.
     */
    protected var widgetWidth = -1
    protected var widgetHeight = -1
    /**
     * Reset to false on every successful load, and onLayout shows the placeholder while it is
     * false.
     */
    protected var adapterRendered = AtomicBoolean(false)
    /**
     * Set true when a config fetch begins and cleared after the issue load succeeds or fails, or
     * when no config exists. While it is true, further fetch calls return early.
     */
    protected var widgetFetched = AtomicBoolean(false)


    /******************************************************
     * Dashboard config fetched, stores it and continues
     * on the UI thread
     *****************************************************/
    private fun onWidgetConfigFetched(config: DashboardWidgetConfig) {
        Timber.d("$TAG (${widget.name}) -> onWidgetConfigFetched")
        dashboardWidgetConfig = config
        // Queues the next step on the view's message queue, so it runs after the current layout
        // pass instead of inside it.
        post {
            onPostMeasure(this)
        }
    }


    /******************************************************
     * Runs after the config is stored: loads the issues
     * and renders them right away if enabled
     *****************************************************/
    private fun onPostMeasure(issues: WidgetViewLatestIssues) {
        issues.scheduleReload()
        // getIssues only starts an asynchronous load, so the renderIssues call below sees whatever
        // issueResponse held before this load, which may be null.
        issues.getIssues()
        Timber.d(
            TAG +
                    " (${issues.widget.name}) -> onMeasure post: w=${issues.width}, h=${issues.height}"
        )
        // Renders at once when either the app-wide switch or the stored preference enables it.
        if (APAWlApp.shouldRenderOnFetch() || issues.preferencesHelper.isRenderOnFetchEnabled()) {
            issues.renderIssues()
        }
    }


    abstract fun setLoading(loading: Boolean)


    abstract fun setEmpty(empty: Boolean)


    /******************************************************
     * Renders the loaded issues
     *****************************************************/
    abstract fun renderIssues()


    /******************************************************
     * Reloads the widget: fetches the dashboard config again
     *****************************************************/
    override fun onReloadWidget() {
        Timber.d("$TAG (${widget.name}) -> onReloadWidget")
        setLoading(true)
        // The fetch returns at once if widgetFetched is already set, so a reload during an
        // in-flight fetch starts no second request.
        CoroutineScope(Dispatchers.Main).launch {
            fetchDashboardWidgetConfig()
        }
    }


    /******************************************************
     * Loads the issues for the configured category and
     * marks each one as readable or not
     *****************************************************/
    private fun getIssues() {
        val categoryId = dashboardWidgetConfig?.categoryId
        val pageSize = dashboardWidgetConfig?.pageSize
        // Both values are required. If either is missing, nothing is requested and the loading
        // state is left unchanged.
        if (categoryId != null && pageSize != null) {
            Timber.d("$TAG (${widget.name}) -> getIssues for Dashboard")
            // Shadows the nullable field value with an Int. The later check against 1 compares
            // this converted value.
            val pageSize = pageSize.toInt()
            val criteria = DashboardIssueRequestCriteria(categoryId = categoryId.toInt())
            val actualCriteria = DashboardIssueRequest(
                pageSize = pageSize, criteria = criteria
            )
            CoroutineScope(Dispatchers.IO).launch {
                val result = dataManager.getDashboardIssues(actualCriteria)
                when (result) {
                    is ApiResult.Success -> {
                        val success = result.data as ShelfIssuesResponse
                        success.issueResponse.forEach {
                            // Each issue's readable flag is looked up in the local database while
                            // still on the IO dispatcher.
                            it.readable = dataManager.getDatabaseHelper().isIssueReadable(it.issueId)
                        }
                        Timber.logMessage(
                            "$TAG (${widget.name}) -> criteria for getIssues: $criteria")
                        Timber.logMessage(
                            "$TAG (${widget.name}) -> getIssues onNext: $success")

                        // Switches to the main thread because the following steps change view
                        // state and call subclass UI callbacks.
                        withContext(Dispatchers.Main) {
                            // Example: pageSize 1 with issues [A, B] keeps [A]. With no issues,
                            // listOfNotNull yields an empty list, not null.
                            if (pageSize == 1) {
                                // a single-issue widget only keeps the first issue
                                issueResponse = listOfNotNull(success.issueResponse.firstOrNull())
                                if (assetsHelper.isIssueTitleEnabled()) {
                                    issueResponse?.firstOrNull()?.issueName?.let {
                                        if (it.isNotEmpty()) setIssueTitle(it)
                                    }
                                }
                            } else {
                                issueResponse = success.issueResponse
                            }
                            // Clearing adapterRendered lets the next layout show the placeholder
                            // until a subclass renders. Clearing widgetFetched allows later
                            // reloads to fetch again.
                            adapterRendered.set(false)
                            showPlaceholder()
                            widgetFetched.set(false)
                            // Passes true for an empty list, so a widget with no issues shows its
                            // empty state.
                            setEmpty(issueResponse.isNullOrEmpty())
                            setLoading(false)
                        }
                    }

                    is ApiResult.Error -> {
                        val error = result.exception
                        withContext(Dispatchers.Main) {
                            // issueResponse keeps its previous value here. If it is still null,
                            // the next connected onLayout calls getIssues again.
                            widgetFetched.set(false)
                            setLoading(false)
                            Timber.e(
                                error,
                                "$TAG (${widget.name}) -> getIssues exception=${error.message}"
                            )
                        }
                    }
                }
            }
        }
    }


    /******************************************************
     * Fetches the dashboard config for this widget, a
     * config matching the user groups is preferred
     *****************************************************/
    suspend fun fetchDashboardWidgetConfig() {
        if (widgetFetched.get()) {
            Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig -> abort: it is already fetched, key(${widget.key})")
            return
        }
        widgetFetched.set(true)
        Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key})")
        val possibleWidgetIds = dataManager.getDatabaseHelper().getDashboardWidgetConfigs()
        val userGroups = preferencesHelper.getUserGroups() ?: emptySet()
        val config = if (possibleWidgetIds.isNotEmpty()) {
            // Example: widget key "top", stored keys "top" and "top_premium", user groups
            // {"premium"} selects "top_premium". Without a matching group, the lookup falls back
            // to the config stored under the exact key.
            possibleWidgetIds.filter { it.key?.startsWith(widget.key) == true }
                .firstOrNull { widgetConfig -> userGroups.any { group -> widgetConfig.key?.endsWith(group) == true } }
                ?.also {
                    Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): premium available: $it")
                }
                ?: dataManager.getDatabaseHelper().getDashboardWidgetConfig(widget.key).also {
                    Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): no premium available, fetch config by key: $it")
                }
        } else {
            // An empty config table yields null without trying the exact-key lookup.
            null
        }
        if (config != null) {
            onWidgetConfigFetched(config)
        } else {
            // Clears the flag and the loading state so a later layout or reload can try again.
            widgetFetched.set(false)
            setLoading(false)
            Log.w(
                TAG,
                "$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): $TAG dashboardWidgetConfig is null!"
            )
        }
    }


    abstract fun setIssueTitle(title: String)


    abstract fun showPlaceholder()


    /******************************************************
     * Once measured, fetches the config or the issues when
     * connected, otherwise shows the placeholder
     *****************************************************/
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Timber.d("$TAG (${widget.name}) -> onLayout: w=$widgetWidth, h=$widgetHeight")
        // Skips all loading while either spec size is zero. A value of -1 means onMeasure has not
        // run, and it does not stop the checks below.
        if (widgetWidth == 0 || widgetHeight == 0) {
            return
        }
        // The checks are ordered: first the config, then the issues once a config exists, then the
        // placeholder while nothing is rendered, which includes the offline case.
        if (isCurrentlyConnected() && dashboardWidgetConfig == null) {
            CoroutineScope(Dispatchers.Main).launch {
                fetchDashboardWidgetConfig()
            }
        } else if (isCurrentlyConnected() && issueResponse == null) {
            getIssues()
        } else if (!adapterRendered.get()) {
            showPlaceholder()
        }
    }


    /******************************************************
     * Stores the measured size, then call super.onMeasure
     *****************************************************/
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // These are the parent's spec sizes, so they may differ from the final dimensions that
        // super.onMeasure sets.
        widgetHeight = MeasureSpec.getSize(heightMeasureSpec)
        widgetWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Timber.d(
            TAG +
                    " (${widget.name}) -> onMeasure: w=$widgetWidth, h=$widgetHeight"
        )
    }
}
