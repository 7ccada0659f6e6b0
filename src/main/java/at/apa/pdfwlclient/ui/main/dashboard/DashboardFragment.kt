/*
 * Dashboard screen of the main activity: it shows a swipe-refresh view, turns dashboard widget
 * callbacks into activity launches or calls on MainActivity, and asks other screens to refresh by
 * posting targets to ReloadBus. Dependencies are injected in onCreate, and the view binding exists
 * only between onCreateView and onDestroyView, so any code that reads binding must run in that
 * window. Issue taps are tracked and handed to handleIssueClick. Deep-link style openIssue calls
 * first check whether the issue is known locally: if it is, they open it directly; if not, they go
 * through loadAndOpenIssue. Login results are replayed on a LoginResultHelper that must be set
 * beforehand through setLoginHelper.
 */
package at.apa.pdfwlclient.ui.main.dashboard

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import assets.AssetsHelper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import auth.LoginResultHelper
import callbacks.DashboardCallbacks
import databinding.DashboardBinding
import events.GeneralEvent
import events.ReloadBus
import events.ReloadTarget
import issueopen.IssueRequest
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import login.LoginHelper
import manager.DataManager
import stats.IssueOpenStatsEvent
import stats.StatsEventWrapper

class DashboardFragment : MainBaseFragment(), DashboardCallbacks, LoginHelper {
    /**
     * Holds the views only while they exist; clearing it in onDestroyView keeps the fragment from
     * retaining a destroyed view hierarchy.
     */
    private var viewBinding: DashboardBinding? = null

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var assetsHelper: AssetsHelper
    /**
     * Set from outside via setLoginHelper; while it is null, a returning login activity has no
     * effect beyond the log line.
     */
    private var loginHelper: LoginResultHelper? = null
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created; the login is re-run only when an auth token was stored while
     * the launched activity was open.
     */
    val loginResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        Timber.i("onActivityResult (activityResultForLoginOnlyAuthView) in MAIN_DASHBOARD: resultCode=${result.resultCode}, resultData: ${result.data}")

        if (preferencesHelper.authToken.isNotEmpty()) {
            loginHelper?.let { helper ->
                helper.authView.login(helper.authState)
            }
        }
    }
    /**
     * Activities opened through openUri report back here, and the result is only logged.
     */
    private val authViewResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AuthViewResultLogger(),
    )

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = viewBinding!!

    override fun getTitle() = getString(R.string.bottombar_menu_dashboard)

    /**
     * Stops the spinner right after posting the request rather than when the new data arrives, so
     * the indicator does not reflect load progress.
     */
    private fun reloadIssues() {
        Timber.d("## reloadIssuesInDashboard")
        ReloadBus.send(ReloadTarget.Issues)
        if (binding.swipeRefresh.isRefreshing) {
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun setupSwipeRefresh() {
        // When online, issues and every other listed screen are reloaded. When offline, only the
        // spinner is stopped, because nothing would clear it otherwise.
        binding.swipeRefresh.setOnRefreshListener {
            if (isConnected()) {
                reloadIssues()

                ReloadBus.post(targets = listOf(
                    ReloadTarget.Full(),
                    ReloadTarget.Dashboard,
                    ReloadTarget.Regions,
                    ReloadTarget.Offline,
                    ReloadTarget.Personal,
                    ReloadTarget.Podcast
                ))
            } else {
                binding.swipeRefresh.isRefreshing = false
            }

            // Runs whether or not the device is online.
            showMaintenanceDialog()
        }
    }

    override fun onEventReceived(event: GeneralEvent) {

        // Only a region change is handled here; all other events are ignored.
        when (event) {

            is GeneralEvent.RegionChanged -> {
                Timber.w("GeneralEvent -> collect RegionChanged in MAIN_DASHBOARD -> refresh")
                reloadIssues()

                // Same targets as a manual pull, except Dashboard.
                ReloadBus.post(targets = listOf(
                    ReloadTarget.Full(),
                    ReloadTarget.Regions,
                    ReloadTarget.Offline,
                    ReloadTarget.Personal,
                    ReloadTarget.Podcast
                ))
            }

            else -> {}
        }
    }

    override fun openGridShelf(shelfId: Int, title: String?, isOnlyManualNews: Boolean) {
        // The trailing false is passed as the last flag of GridShelfActivity.start.
        GridShelfActivity.start(
            requireActivity(),
            shelfId,
            title,
            isOnlyManualNews,
            false
        )
    }

    override fun onIssueClick(position: Int, issue: IssueResponse, widget: DashboardWidget?) {
        Timber.d("IssueViewHolder -> onIssueClick $position")
        // A stats event is sent only when the tap came from a widget, while the issue is opened
        // either way. Content types are joined with the default ", " separator, and null content
        // types stay null.
        widget?.let {
            statsManager.track(
                IssueOpenStatsEvent(
                    event = StatsEvent.DashboardIssueWidgetOpenItem,
                    name = it.name,
                    issueId = issue.issueId,
                    date = dataManager.dateFormatter()
                        .toStatsDate(issue.issueDate),
                    mutation = issue.mutation.name,
                    shortcut = issue.mutation.shortcut,
                    contentTypes = issue.contentTypes?.joinToString { it },
                    statsId = issue.statsId
                )
            )
        }

        handleIssueClick(issue, isViewPort = true)
    }

    /**
     * Opens the issue like a short tap, but sends no stats event.
     */
    override fun onIssueLongClick(position: Int, issue: IssueResponse) {
        Timber.d("IssueViewHolder -> onIssueLongClick $position")
        handleIssueClick(issue, isViewPort = true) // use same logic for short click and long click
    }

    override fun onDataEmpty() {
        // Nothing to do here
    }

    override fun openIssue(
        issueId: String?,
        pageId: String?,
        newsItemId: String?,
        mutationShortCut: String?,
        date: String?,
        pagePosition: Int
    ) {
        Timber.d("openIssue -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date, pagePosition=$pagePosition")

        // The lookup runs in a coroutine bound to the view's lifecycle owner, so it is cancelled
        // together with the fragment. A null issueId counts as not present and falls through to
        // loadAndOpenIssue.
        lifecycleScope.launch {
            val hasIssue = issueId?.let { dataManager.settingsRepository().hasIssue(it) } ?: false

            if (hasIssue) {
                issueId?.let {
                    val data = IssueRequest(
                        targetPageId = pageId,
                        targetArticleId = newsItemId,
                        targetPagePosition = pagePosition
                    )
                    // Only page, article and position targets are passed here; mutation shortcut
                    // and date are needed only when the issue must be loaded first.
                    issueOpenManager.open(
                        issueId,
                        data,
                        issueOpenActivityHandler,
                        null
                    )
                }
            } else {
                loadAndOpenIssue(
                    issueId,
                    pageId,
                    newsItemId,
                    mutationShortCut,
                    date,
                    pagePosition
                )
            }
        }
    }

    override fun openUri(uri: Uri) {
        authViewManager.open(
            context = requireActivity(),
            result = authViewResultLauncher,
            uri = uri
        )
    }

    override fun openPodcast(podcastUrl: String) {
        AudioPodcastPlaylistActivity.start(activity = requireActivity(), requestUrl = podcastUrl)
    }

    override fun openSearch(searchTerm: String) {
        SearchActivity.start(requireActivity(), searchTerm, null, null)
    }

    /**
     * The safe cast makes this a no-op when the host is not a MainActivity.
     */
    override fun openPage(pageId: String?) {
        (activity as? MainActivity)?.showPage(
            pageId = pageId,
            articleId = null
        )
    }

    override fun openDebugInfo(issue: IssueResponse) {
        DebugInfoScreenActivity.start(activity = requireActivity(), item = issue)
    }

    /**
     * Unlike openPage, a host of another type throws ClassCastException here; only a detached
     * fragment (null activity) skips the call.
     */
    override fun openPersonal() {
        (activity as MainActivity?)?.showScreen("MAIN_PERSONAL")
    }

    override fun openInMainActivity(id: String?, shortcut: String?) {
        (activity as MainActivity?)?.openWithShortcut(
            id = id,
            shortcut = shortcut,
        )
    }

    /**
     * Reloads issues once the maintenance dialog is gone.
     */
    override fun onMaintenanceHidden() {
        reloadIssues()
    }

    /**
     * The visit is tracked on every show, but reloads are throttled by a timestamp kept in
     * preferences, so the timestamp survives restarts. Example: with the last refresh at 10:00, a
     * show at 10:16 exceeds 900000 ms and reloads, while a show at 10:10 does nothing. The
     * timestamp is updated even when offline, which defers the next attempt by another 15 minutes.
     */
    override fun onShowFragment() {
        super.onShowFragment()
        binding.swipeRefresh.visibility = View.VISIBLE

        // always track initial dashboard visit (per fragment visit)
        statsManager.track(
            StatsEventWrapper(
                event = StatsEvent.DashBoard
            )
        )

        // reload the dashboard every 15 mins
        if (System.currentTimeMillis() - preferencesHelper.lastRefreshTime > 15 * 60 * 1000L) {
            preferencesHelper.lastRefreshTime = System.currentTimeMillis()
            Timber.d("Dashboard: 15 minutes passed, do call again")

            if (isConnected()) {
                reloadIssues()
            }
        }
    }

    /**
     * The same string appears in this fragment's log messages.
     */
    override fun getScreenName() = "MAIN_DASHBOARD"

    companion object {

        /**
         * Attaches an empty argument bundle.
         */
        fun newInstance(): DashboardFragment {
            val fragment = DashboardFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    fun setLoginHelper(loginHelper: LoginResultHelper?) {
        this.loginHelper = loginHelper
    }

    /**
     * On tablets, detaching and then reattaching with commitNow destroys the view and recreates it
     * through onCreateView, so layouts for the new orientation are inflated. Detach must come
     * first for that to happen. Exceptions, such as IllegalStateException from commitNow after
     * state is saved, are printed and swallowed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.i("onConfigurationChanged")
        if (resources.getBoolean(R.bool.isTablet)) {
            binding.swipeRefresh.visibility = View.INVISIBLE
            val orientation = newConfig.orientation
            // Undefined orientation values skip the rebuild but still leave the refresh view
            // invisible.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
                try {
                    parentFragmentManager.beginTransaction().detach(this)
                        .commitNow()
                    parentFragmentManager.beginTransaction().attach(this)
                        .commitNow()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any injected field is read. setHasOptionsMenu enables the
        // menu callbacks below.
        component.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)

        // Removes items added elsewhere so that only the dashboard menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_dashboard, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_regions) {
            startActivity(Intent(requireActivity(), RegionsActivity::class.java))

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Region item visibility comes from the assets configuration each time the menu is
        // prepared.
        val regions = menu.findItem(R.id.menu_regions)
        viewUtil.setMenuItemVisible(
            regions,
            assetsHelper.showRegions()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views can be recreated, for example by the tablet rebuild in onConfigurationChanged, so
        // the presenter is attached only if it is not attached already.
        if (!mainBaseFragmentPresenter.isAttached()) {
            mainBaseFragmentPresenter.attach(this)
        }

        setupSwipeRefresh()
    }

    /**
     * Success text goes through showErrorMessage, so it is shown the same way as errors.
     */
    override fun showSuccess(successMessage: String) {
        showErrorMessage(message = successMessage)
    }

    override fun showError(errorMessage: String) {
        // Empty or null messages are dropped.
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorMessage(message = errorMessage)
        }
    }

    /**
     * Logs the result code and data of activities started from openUri, and does nothing else.
     */
    private class AuthViewResultLogger : ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {

            val className = AuthViewResultLogger::class.java.simpleName
            Timber.i("onActivityResult (activityResultForAuthViewFromUrlAction) in ${className}: resultCode=${result.resultCode}, resultData=${result.data}")
        }
    }
}
