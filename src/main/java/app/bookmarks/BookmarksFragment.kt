/*
 * Shows the stored bookmarks in a pull-to-refresh list and lets the user select entries through a
 * support action mode. onCreate fills the collaborators from the component holders. onViewCreated
 * attaches the presenter, registers the menu and sets up the list, and onResume loads the
 * bookmarks. onPause clears presenter subscriptions and ends any action mode, and onDestroyView
 * detaches the presenter and drops the binding. Results come back through updateEmptyView and
 * stopRefreshing, which do nothing once the binding is gone.
 */
package app.bookmarks

import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.MainBaseFragment
import app.mvp.BaseActivity
import app.common.IssueDetailPresenter
import app.di.AppComponent
import app.feed.RefreshListBinding
import app.imagecache.BookmarkSync
import app.settings.AboLoginManager
import app.issue.open.IssueOpenController
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.util.ViewHelper
import app.util.logDebug
import at.apa.pdfwlclient.R
import personal.PersonalFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import dagger.internal.Provider
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import timber.log.Timber

class BookmarksFragment : MainBaseFragment(), BookmarksView {

    /**
     * Assigned by hand in onCreate, like the other collaborators, so none of them may be used
     * before onCreate runs.
     */
    @Inject
    lateinit var bookmarksPresenter: BookmarksRepository

    @Inject
    lateinit var bookmarksAdapter: BookmarksAdapter

    @Inject
    lateinit var bookmarksActionModeCallback: BookmarksActionModeCallback

    @Inject
    lateinit var bookmarkSyncHelper: BookmarkSync

    lateinit var loginHelper: AboLoginManager

    /**
     * Set in onCreateView and cleared in onDestroyView; code reached from coroutines must expect
     * null.
     */
    private var binding: RefreshListBinding? = null

    /**
     * Non-null while the selection action mode is open; toggleSelection starts a mode only when
     * this is null.
     */
    var actionMode: ActionMode? = null

    /**
     * Reset to false in onViewCreated and again after each change-time sync.
     */
    var syncPending = false

    /**
     * Kept so setupRecyclerView can remove the previous decoration before adding a new one;
     * without that, paddings would stack on every tablet configuration change.
     */
    private var itemDecoration: BookmarksItemDecoration? = null

    private var isTablet = false

    private var menuProvider: BookmarksMenu? = null

    override val screenName: String
        get() = "MAIN_BOOKMARKS"

    override val title: String
        get() = ""

    /**
     * Selected adapter positions; a missing key reads as false, so the entry count is the
     * selection size.
     */
    var selectedPositions: SparseBooleanArray = SparseBooleanArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val holder = fragmentComponent
        // A null fragmentComponent throws here, so the holder must already exist when onCreate
        // runs.
        val appComponent = holder!!.appComponent as AppComponent
        viewUtil = appComponent.viewHelperProvider.get()
        val activityHolder = holder.componentHolder
        mainBaseFragmentPresenter = activityHolder.provider11.get() as IssueDetailPresenter
        navigationHandler = appComponent.issueOpenManagerProvider.get()
        preferencesHelper = appComponent.preferenceStoreProvider.get()
        statsManager = appComponent.statisticsManagerProvider.get()
        authViewManager = appComponent.authFlowManagerProvider.get()
        maintenanceHandler = appComponent.dateHelperProvider.get()
        navigator = appComponent.dataManagerProvider.get()
        issueOpenActivityHandler = holder.issueOpenControllerProvider.get() as IssueOpenController
        urlHelper = appComponent.urlHelperProvider.get()
        // The presenter comes from the activity-level holder, the adapter and action-mode callback
        // from the fragment-level one.
        bookmarksPresenter = activityHolder.provider17.get() as BookmarksRepository
        bookmarksAdapter = holder.bookmarksAdapterProvider.get() as BookmarksAdapter
        bookmarksActionModeCallback = holder.actionModeCallbackProvider.get() as BookmarksActionModeCallback
        bookmarkSyncHelper = appComponent.bookmarkSyncProvider.get()
        loginHelper = appComponent.aboLoginManagerProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false).also {
            val binding = RefreshListBinding.bind(it)
            binding.let { dataBinding -> this.binding = dataBinding }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bookmarksPresenter.detachView()

        menuProvider?.let { requireActivity().removeMenuProvider(it) }

        binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.d("onConfigurationChanged")
        // Only tablets rebuild the list, since their side padding depends on the current screen
        // width.
        if (isTablet) {
            setupRecyclerView()
        }
    }

    override fun onPause() {
        super.onPause()
        bookmarksPresenter.clearSubscriptions()
        actionMode?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached here so the presenter has a view before onResume loads bookmarks.
        bookmarksPresenter.attachView(this)
        isTablet = resources.getBoolean(R.bool.tablet)
        syncPending = false

        menuProvider = BookmarksMenu(this)
        // With the view lifecycle owner and RESUMED, the menu shows only while the view is resumed
        // and is removed when the view is destroyed.
        requireActivity().addMenuProvider(menuProvider!!, viewLifecycleOwner, Lifecycle.State.RESUMED)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // The !! throws if the binding is null, so this must run only while the view exists.
        binding?.list!!.layoutManager = LinearLayoutManager(activity)
        binding?.list!!.setHasFixedSize(true)
        bookmarksAdapter.bookmarksCallback = this
        binding?.list!!.adapter = bookmarksAdapter
        if (itemDecoration != null) {
            binding?.list!!.removeItemDecoration(itemDecoration!!)
        }
        val contentPadding: IntArray = calculateContentPadding()
        // Arguments take padding entries 3, 1, 2 and 0 in that order, each wrapped in a
        // Ref.IntRef.
        itemDecoration = BookmarksItemDecoration(
            Ref.IntRef().apply { element = contentPadding[3
            ] },
            this,
            Ref.IntRef().apply { element = contentPadding[1] },
            Ref.IntRef().apply { element = contentPadding[2] },
            Ref.IntRef().apply { element = contentPadding[0] }
        )
        binding?.list!!.addItemDecoration(itemDecoration!!)

        binding?.refresher!!.let { refresh ->
            refresh.setProgressViewEndTarget(true, (64 * resources.displayMetrics.density * 2).toInt())
            refresh.setOnRefreshListener {
                // A pull passes true as userInteraction, while onResume passes false.
                loadBookmarks(true)
            }
        }
    }

    private fun calculateContentPadding(): IntArray {
        val screenWidth = ViewHelper.getDisplaySize(requireActivity())[0]
        val tabletWidth = resources.getDimension(R.dimen.tablet_content_width).toInt()
        val padding = resources.getDimension(R.dimen.content_padding).toInt()
        // On tablets the content is centered: the remaining screen width is split to both sides
        val contentPadding = if (isTablet) {
            // For example, a 1600 px screen with a 1000 px content width gives 300 px on each
            // side; a screen narrower than the content width gives a negative value.
            val sidePadding = (screenWidth - tabletWidth) / 2
            intArrayOf(padding, sidePadding, sidePadding, sidePadding)
        } else {
            IntArray(4) { padding }
        }
        Timber.logDebug(
            "calculateContentPadding: screenWidth=$screenWidth, tabletWidth=$tabletWidth, leftPadding=${contentPadding[2]}, rightPadding=${contentPadding[3]}"
        )
        return contentPadding
    }

    override fun onResume() {
        super.onResume()
        bookmarksPresenter.resubscribeIssueEvent()
        // Sends the Bookmarks statistics event on every resume; the !! throws if statsManager is
        // null.
        statsManager!!.sendStatistic(DefaultStatsWrapper(StatsEventType.Bookmarks))
        loadBookmarks(false)
    }

    fun hasActionMode(): Boolean =
        (actionMode != null)

    fun toggleSelection(position: Int) {
        Timber.logDebug("toggleSelection position$position")
        // SparseBooleanArray returns false for a missing key, so the first tap selects and the
        // second deletes the entry.
        if (!selectedPositions[position]) {
            selectedPositions.put(position, true)
            // Notifies with payload 8 on select and 9 on deselect instead of a full rebind.
            bookmarksAdapter.notifyItemChanged(position, 8)
        } else {
            selectedPositions.delete(position)
            bookmarksAdapter.notifyItemChanged(position, 9)
        }
        // The first toggle opens the action mode; later toggles only update its title, even when
        // the count drops to zero.
        if (actionMode == null) {
            startActionMode(selectedPositions.size())
        } else {
            bookmarksActionModeCallback.updateSelectionTitle(selectedPositions.size())
        }
    }

    fun startActionMode(size: Int) {
        Timber.i("startActionMode size=$size")
        val activity = requireActivity() as AppCompatActivity
        actionMode = activity.startSupportActionMode(bookmarksActionModeCallback)
        bookmarksAdapter.notifyDataSetChanged()
        bookmarksActionModeCallback.fragment = this
        bookmarksActionModeCallback.updateSelectionTitle(size)
        (this.parentFragment as PersonalFragment).setActionModeActive(true)
    }

    fun loadBookmarks(userInteraction: Boolean) {
        // Falls back to local data when offline, when the user turned sync off (a missing flag
        // counts as on), or when no bookmarks list id or abonummer is stored.
        if (!(requireActivity() as BaseActivity).internetConnected || !preferencesHelper!!.prefs.getBoolean(
                "BOOKMARKS_SYNC_ENABLED_BY_USER",
                true
            ) || preferencesHelper!!.bookmarksListId.isEmpty() || preferencesHelper!!.getAbonummer().isEmpty()
        ) {
            Timber.i("#Bookmark-Sync: no network available or sync not enabled")
            // lifecycleScope follows the fragment, not its view, so this can finish after
            // onDestroyView.
            lifecycleScope.launch {
                bookmarksPresenter.loadLocalBookmarks(userInteraction)
            }
        } else {
            // Hands this fragment to the sync helper before the sync starts.
            bookmarkSyncHelper.view = this
            lifecycleScope.launch {
                // The sync run (change time, then the list up or down) shows what it changed on this page itself.
                bookmarkSyncHelper.getBookmarksChangeTime()
                // Runs only after getBookmarksChangeTime returns, so the local list is read after
                // the sync step.
                syncPending = false
                bookmarksPresenter.loadLocalBookmarks(userInteraction)
            }
        }
    }

    fun updateEmptyView() {
        // The empty state is bound and shown only when the adapter has no items, and hidden
        // otherwise. A sync that finishes after onDestroyView finds no binding and leaves it.
        if (binding == null) return
        if (bookmarksAdapter.items.size == 0) {
            ViewHelper.bindEmptyState(binding?.header!!.rootAlt, "NOCONTENT_TYPE_BOOKMARK")
            binding?.header!!.rootAlt.visibility = View.VISIBLE
        } else {
            binding?.header!!.rootAlt.visibility = View.GONE
        }
    }

    fun stopRefreshing() {
        if (binding != null) {
            if (binding!!.refresher.isRefreshing) {
                binding!!.refresher.setRefreshing(false)
            }
        }
    }
}
