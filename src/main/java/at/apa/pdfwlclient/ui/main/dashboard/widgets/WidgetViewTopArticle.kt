/*
 * Shows a dashboard widget's top articles in a paging view and refreshes them on a repeating
 * background coroutine. initWidget sets the pager margins, decoration and page callback.
 * Visibility, connectivity and reload events then start or cancel a single load loop held in
 * topArticlesJob. Each load swaps in a new adapter on the main thread and records its time in
 * preferences; calculateDelayInMillis reads that time to decide how long the next start waits.
 * binding is assigned in onFinishInflate and must exist before any view access.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.edit
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.views.DotsIndicatorView
import binding.MainBinding
import app.dashboard.BaseWidgetView
import app.dashboard.MarginItemDecoration
import app.dashboard.TopArticlesAdapter
import app.data2.DataManager
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenHandler2 as IssueOpenManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import app.model.api.TopArticlesResponse
import app.dashboard.WidgetPageChangeCallback as PageChangeDispatcher
import app.push.Widget
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.periodicTask
import app.data2.getTopArticlesForRegion
import app.data2.loadIssueById
import app.data2.IssueFullyDownloadedChecker
import app.dashboard.TopArticleClickListener
import app.util.logDebug
import app.util.setMarginsDp as setMargins
import app.dashboard.WidgetDeferredAction as DeferredAction

/**
 * Shows the list of Top Articles in a [ViewPager2] that supports view paging.
 *
 * To show the visual page indication there is the custom view [DotsIndicatorView].
 */
class WidgetViewTopArticle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : BaseWidgetView(context, attrs, 0) {

    /**
     * Injected lateinit fields throw UninitializedPropertyAccessException if they are read before
     * injection has run.
     */
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var issueOpenManager: IssueOpenManager
    @Inject
    lateinit var issueOpenActivityHandler: IssueOpenController
    @Inject
    lateinit var prefsHelper: PreferenceStore
    @Inject
    lateinit var dateUtil: DateHelper
    @Inject
    lateinit var statsManager: StatisticsManager

    /**
     * Bound in onFinishInflate, so initWidget and the load callbacks rely on inflation having
     * finished first.
     */
    lateinit var binding: MainBinding

    /**
     * Stays null until the first successful load. Whether its article list is empty decides if the
     * next start waits out the refresh interval.
     */
    var topArticlesAdapter: TopArticlesAdapter? = null
    private var itemDecoration: MarginItemDecoration? = null
    /**
     * A non-null value means a load loop exists. Every cancel path resets it to null, because
     * scheduleTopArticlesLoad launches nothing while it is set.
     */
    private var topArticlesJob: Job? = null


    override fun initWidget(widget: Widget) {
        super.initWidget(widget)

        // The layout editor preview skips all runtime setup, including the injected helpers.
        if (isInEditMode) return

        binding.content.run {
            progressBar.visibility = View.VISIBLE
            pager.registerOnPageChangeCallback(pageChangeCallback)

            // Removing the previous decoration keeps repeated initWidget calls from stacking
            // margins on the pager.
            itemDecoration?.let { pager.removeItemDecoration(it) }
            // The 24dp or 16dp choice here must match the value passed to TopArticlesAdapter in
            // loadTopArticles.
            val marginPx = if (parent is WidgetWrapperFlatView) {
                this@WidgetViewTopArticle.viewUtil.dpToPx(24f)
            } else {
                this@WidgetViewTopArticle.viewUtil.dpToPx(16f)
            }

            itemDecoration = MarginItemDecoration(
                marginPx,
                3
            )
            pager.addItemDecoration(itemDecoration!!)

            // Only the flat wrapper gets extra title and indicator margins; other parents keep the
            // layout's own margins.
            if (parent is WidgetWrapperFlatView) {
                title.setMargins(
                    left = 24f,
                    top = 12f,
                    right = 24f,
                    bottom = 0f
                )
                dotsIndicator.setMargins(
                    left = 24f,
                    top = 0f,
                    right = 24f,
                    bottom = 12f
                )
            }
        }

        // post queues DeferredAction on the view's UI thread, so it runs after initWidget has
        // returned.
        post(DeferredAction(21, this))
    }

    /**
     * Registered in initWidget and unregistered in onDetachedFromWindow.
     */
    private val pageChangeCallback = PageChangeDispatcher(6, this)

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = MainBinding.bind(this)

    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        Timber.d(
            "WidgetViewTopArticle (${widget.name}) -> onInternetConnected in TopArticleWidget"
        )

        // When articles are already shown, the refresh waits out the rest of the interval; with
        // nothing shown, it starts at once.
        if (topArticlesAdapter?.articles?.isNotEmpty() == true) {
            scheduleTopArticlesLoad(isScheduled = false)
        } else {
            scheduleTopArticlesLoad(isScheduled = true)
        }
    }

    override fun reload() {
        Timber.d(
            "WidgetViewTopArticle (${widget.name}) -> onReloadWidget"
        )

        setProgressVisible(true)
        setEmptyTextVisible(false)
        // Cancelling first is required; otherwise the schedule call below would see a live job and
        // do nothing.
        topArticlesJob?.cancel()
        topArticlesJob = null
        scheduleTopArticlesLoad(isScheduled = true)
    }

    fun setProgressVisible(flag: Boolean) {
        if (flag) binding.content.progressBar.visibility = View.VISIBLE else binding.content.progressBar.visibility = View.GONE
    }

    fun setEmptyTextVisible(flag: Boolean) {
        if (flag) binding.content.emptyText.visibility = View.VISIBLE else binding.content.emptyText.visibility = View.GONE
    }

    // Without isScheduled the start waits until the refresh interval since the last check has passed.
    private fun calculateDelayInMillis(defaultDelay: Long, isScheduled: Boolean): Long {
        var delay = defaultDelay
        if (!isScheduled) {
            // Example: with a 15-minute interval (900000 ms) and a last check 600000 ms ago, the
            // delay becomes 300000 ms. With no stored time, the default of 0 makes timePast the
            // full epoch time, so defaultDelay is kept.
            val timePast = System.currentTimeMillis() - prefsHelper.prefs.getLong("LAST_CHECK_TOP_ARTICLES_WIDGET", 0L)
            Timber.d(
                "WidgetViewTopArticle (${widget.name}) -> calculateDelayInMillis: time past after last call: $timePast"
            )
            // An interval of 0 minutes never enters this branch, so defaultDelay is returned.
            if (timePast < widget.updateIntervalInMinutes * 60_000L) {
                delay = widget.updateIntervalInMinutes * 60_000L - timePast
            }
        }
        return delay
    }

    // the task is only started if not already running
    fun scheduleTopArticlesLoad(isScheduled: Boolean) {
        if (topArticlesJob == null) {
            // The computed delay applies only to the first run. It goes in as startupDelay, and
            // the widget interval in milliseconds goes in as intervalMs.
            val delay = calculateDelayInMillis(0L, isScheduled)
            Timber.d(
                "WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: delay should be: $delay"
            )
            // The scope is created ad hoc and is tied to no lifecycle. The stored Job is the only
            // handle, and the GONE, detach and reload paths use it to cancel the loop.
            topArticlesJob = CoroutineScope(Dispatchers.Default).launch {
                    periodicTask(
                        startupDelay = delay,
                        task = { loadTopArticles(this@WidgetViewTopArticle) },
                        intervalMs = widget.updateIntervalInMinutes * 60_000L
                    )
                }
            Timber.d(
                "WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: task started"
            )

        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        Timber.d("WidgetViewTopArticle (${widget.name}) -> onWindowVisibilityChanged visibility: $visibility")

        // Visibility values other than VISIBLE and GONE, such as INVISIBLE, leave the job as it
        // is.
        when (visibility) {
            View.VISIBLE -> {
                if (topArticlesAdapter?.articles.isNullOrEmpty()) {
                    scheduleTopArticlesLoad(isScheduled = true)
                } else {
                    scheduleTopArticlesLoad(isScheduled = false)
                }
            }
            View.GONE -> {
                topArticlesJob?.cancel()
                topArticlesJob = null
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Unregisters the callback and cancels the loop together, so no load outlives the window.
        binding.content.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        topArticlesJob?.cancel()
        topArticlesJob = null
    }

    /**
     * Takes the widget as a parameter and reaches every field through it; the periodic task passes
     * this same view.
     */
    suspend fun loadTopArticles(article: WidgetViewTopArticle) {
        Timber.d(
            "WidgetViewTopArticle (${article.widget.name}) -> getTopArticles()"
        )
        val result = article.dataManager.runWithContext { getTopArticlesForRegion(article.dataManager) }
        when (result) {
            is SuccessResult -> {
                // Items whose newsItemTitle is null or empty are dropped. If all are dropped, the
                // empty text is shown below.
                val topArticles = result.data.filter {
                    it.newsItemTitle.isNullOrEmpty().not()
                }
                topArticles.forEach {
                    // Sets each remaining item's isStale from invoking IssueFullyDownloadedChecker
                    // with its issue id and the database helper, still off the main thread.
                    it.isStale = IssueFullyDownloadedChecker(it.issueId.toString(), article.dataManager.databaseHelper)()
                }
                withContext(Dispatchers.Main) {
                    article.setProgressVisible(false)
                    article.setEmptyTextVisible(topArticles.isEmpty())
                    // A new adapter is built on every run from the pager's current width and
                    // height, so those are 0 if the pager has not been laid out yet.
                    val adapter = TopArticlesAdapter(article.dateUtil, article.binding.content.pager.width, article.binding.content.pager.height, article.viewUtil.dpToPx(if (article.parent is WidgetWrapperFlatView) 24f else 16f), topArticles, TopArticleClickListener(article))
                    article.topArticlesAdapter = adapter
                    article.binding.content.pager.adapter = adapter
                }
            }
            is ErrorResult -> {
                withContext(Dispatchers.Main) {
                    article.setProgressVisible(false)
                    article.setEmptyTextVisible(true)
                }
            }
            else -> {}
        }
        // remember the time of this check
        val now = System.currentTimeMillis()
        // The time is written after every result, including ErrorResult and other results, so
        // calculateDelayInMillis counts from the last attempt.
        article.prefsHelper.prefs.edit { putLong("LAST_CHECK_TOP_ARTICLES_WIDGET", now) }
    }

    /**
     * Shows progress on the main thread, then loads the issue by its id. Progress is hidden only
     * for a SuccessResult; an ErrorResult is only logged.
     */
    suspend fun fetchIssueById(article: WidgetViewTopArticle, topArticle: TopArticlesResponse) {
        Timber.d(
            "WidgetViewTopArticle (${article.widget.name}) -> getIssueFromBackendById()"
        )
        withContext(Dispatchers.Main) {
            article.setProgressVisible(true)
        }
        val issueId = topArticle.issueId.toString()
        val result = article.dataManager.runWithContext { article.dataManager.loadIssueById(issueId) }
        if (result is SuccessResult) {
            Timber.d(
                "WidgetViewTopArticle (${article.widget.name}) -> getIssueFromBackendById response: ${result.data}"
            )
            withContext(Dispatchers.Main) {
                article.setProgressVisible(false)
            }
        }
        if (result is ErrorResult) {
            Timber.d(
                "WidgetViewTopArticle (${article.widget.name}) -> getIssueFromBackendById Exception: ${result.error.message}"
            )
        }
    }

    companion object {
        const val INITIAL_VALUE: Int = 0
    }
}
