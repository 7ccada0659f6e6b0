/*
 * Shows one issue's accessibility overview: a header line and a list of rows, fetched for the
 * issue id passed in the intent. onCreate takes its helpers and IssueDetailPresenter from the
 * dependency components, binds the layout, attaches itself as the presenter's view and starts the
 * fetch in lifecycleScope while a progress bar shows. The presenter answers through
 * onAccessibilityIssueUiDataFetched, which replaces the progress bar with the filled list. A row
 * tap runs openPlaylist, which starts AudioTTSPlaylistActivity. onDestroy detaches the view again,
 * so attaching and detaching bracket the activity's life.
 */
package at.apa.pdfwlclient.ui.main.accessibility

import at.apa.pdfwlclient.R
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.views.TintedProgressBar
import app.mvp.BaseActivity
import bindings.ActivityBinding
import androidx.viewbinding.ViewBindings
import app.lambda.ActivityComponent
import app.di.AppComponent
import app.accessibility2.AccessibilityIssueView
import app.accessibility2.IssueDetailPresenter
import app.accessibility2.AccessibilityRowAdapter
import app.accessibility2.model.AccessibilityRow
import app.accessibility2.model.AccessibilityUiData
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import toolbarbinding.ToolbarBinding
import timber.log.Timber
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatisticsManager
import app.audio.playlist.PlaylistRequest as TtsMode
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.external.statistic.shared.StatsEvent as StatsEventType

class AccessibilityIssueActivity : BaseActivity(), AccessibilityIssueView {

    /**
     * Filled in onCreate from the component graph, so any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accessibilityIssuePresenter: IssueDetailPresenter
    lateinit var statsManager: StatisticsManager

    private lateinit var binding: ActivityBinding
    /**
     * Set once from the intent in onCreate, then passed both to the fetch and to the playlist
     * bundle.
     */
    lateinit var issueId: String

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These helpers come from the application component before the layout is built, so every
        // later step can rely on them.
        val componentHolder = activityComponent
        val appComponent = componentHolder.appComponent as AppComponent
        dateUtil = appComponent.dateHelperProvider.get()
        loginHelper = appComponent.aboLoginManagerProvider.get()
        authViewManager = appComponent.authFlowManagerProvider.get()
        viewUtil = appComponent.viewHelperProvider.get()

        val activityComponent = componentHolder.persistentComponent
        // The provider's result is cast, so a binding of another type fails here with
        // ClassCastException.
        accessibilityIssuePresenter = activityComponent.provider10.get() as IssueDetailPresenter
        statsManager = appComponent.statisticsManagerProvider.get()

        // Setup goes on and returns early only if the header, progress bar, recycler and toolbar
        // are all found below; otherwise it falls through to the throw at the end.
        val view = layoutInflater.inflate(2131558429, null, false)
        // Id of the child view that is checked next; reported if it is missing
        var missingViewId = 2131361860
        val headerView = ViewBindings.findChildViewById<View>(view, R.id.header_view) as TextView?
        if (headerView != null) {
            missingViewId = 2131363004
            val progressBar = ViewBindings.findChildViewById<View>(view, R.id.tinted_progressbar) as TintedProgressBar?
            if (progressBar != null) {
                missingViewId = 2131363041
                val recyclerView = ViewBindings.findChildViewById<View>(view, R.id.accessibility_issue_activity__recycler_view) as RecyclerView?
                if (recyclerView != null) {
                    missingViewId = 2131363402
                    val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar_view)
                    if (toolbarView != null) {
                        val toolbarBinding = ToolbarBinding.bind(toolbarView)
                        val root = view as LinearLayout
                        binding = ActivityBinding(root, headerView, progressBar, recyclerView, toolbarBinding, 2)
                        setContentView(root)
                        applyStatusBarStyle(this, (binding.fourth as ToolbarBinding).toolbar as Toolbar)

                        // The activity cannot run without this extra, so starting it without a
                        // string under EXTRA_ISSUE_ID crashes here instead of fetching nothing.
                        issueId = intent.getStringExtra("EXTRA_ISSUE_ID")
                            ?: throw IllegalStateException("Must pass issue id with key EXTRA_ISSUE_ID to activity.")

                        Timber.d("Accessibility -> issue id: $issueId")

                        setSupportActionBar((binding.fourth as ToolbarBinding).toolbar as Toolbar)
                        supportActionBar?.setDisplayHomeAsUpEnabled(true)
                        supportActionBar?.setTitle("")

                        // The view is attached before the fetch is launched, so the presenter has
                        // somewhere to deliver the result; until then the progress bar shows and
                        // the list is hidden.
                        accessibilityIssuePresenter.attachView(this)
                        (binding.second as TintedProgressBar).visibility = View.VISIBLE
                        (binding.third as RecyclerView).visibility = View.GONE

                        // The coroutine belongs to lifecycleScope, so it is cancelled when the
                        // activity is destroyed.
                        lifecycleScope.launch { issueId?.let { accessibilityIssuePresenter.fetchHeaderAndResources(it) } }
                        return
                    }
                }
            }
        }
        // Reached only when a nested lookup found nothing; missingViewId then holds that view's
        // id, which is turned into its resource name for the message.
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The toolbar's up arrow only finishes the activity; every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sent on every resume, so returning from the playlist screen counts again.
     */
    override fun onResume() {
        super.onResume()
        statsManager.sendStatistic(
            DefaultStatsWrapper(statsEvent = StatsEventType.AccessibilityRessortOverview)
        )
    }

    /**
     * Detaching first stops the presenter from calling back into an activity that is being
     * destroyed.
     */
    override fun onDestroy() {
        accessibilityIssuePresenter.detachView()
        super.onDestroy()
    }

    /**
     * The issue's header (title, date, edition) and its article rows arrived: the progress view
     * gives way to the list.
     */
    override fun onAccessibilityIssueUiDataFetched(uiData: AccessibilityUiData) {
        (binding.first as TextView).text =
            listOf(uiData.mainTitle, uiData.date, uiData.edition).filter { it.isNotEmpty() }.joinToString(", ")
        // Empty parts are dropped from the header above before joining: title "Morning", date ""
        // and edition "Vienna" give "Morning, Vienna", with no doubled comma.
        with(binding.third as RecyclerView) {
            layoutManager = LinearLayoutManager(this@AccessibilityIssueActivity)
            // The adapter gets uiData.rows unchanged and hands the tapped row to openPlaylist.
            adapter = AccessibilityRowAdapter(this@AccessibilityIssueActivity, uiData.rows).also { it.onActionCallback = ::openPlaylist }
            visibility = View.VISIBLE
        }
        (binding.second as TintedProgressBar).visibility = View.GONE
    }

    /**
     * A row's tap (ActionHandler's kind 0, which R8 merged with a dozen unrelated callbacks, moved
     * in): the read-aloud playlist of the row's section, at the row's article.
     */
    private fun openPlaylist(row: AccessibilityRow) {
        // A row without news items has nothing to play, so no activity is started.
        val param = row.newsItems.firstOrNull() ?: return
        // Playback starts in accessibility mode at the row's first news item: its section id and
        // item id go into the bundle with the issue id. Bundle lookups match the exact string, so
        // a changed key here would not be found by the receiver.
        val intent = Intent(this, AudioTTSPlaylistActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("BUNLDE_TTSMODE", TtsMode.Accessibility)
        bundle.putString("BUNDLE_ISSUE_ID", issueId)
        bundle.putString("BUNDLE_SECTION_ID", param.sectionId)
        bundle.putString("BUNDLE_NEWSITEM_ID", param.id)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
