/*
 * Shows the user's bookmarks in a RecyclerView and lets them open, select, delete and sync them.
 * Bookmarks arrive in two ways: the injected presenter loads them and calls back through the
 * BookmarksView methods, or BookmarkSyncHelper syncs them and reports to onSyncFinished or
 * onSyncFailed. Selection state is kept here as adapter positions; the adapter reads it through
 * isItemSelected, and the action-mode callback receives the selected count. Injection in onCreate
 * must happen before onViewCreated, which attaches and starts the presenter; onDestroyView
 * detaches it and drops the binding, so late callbacks check for a null binding.
 */
package at.apa.pdfwlclient.ui.main.personal.bookmarks

import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.whitelabel.R
import bookmarks.ActionModeCallback
import bookmarks.BookmarksAdapter
import bookmarks.BookmarksPresenter
import bookmarks.BookmarksView
import bookmarks.SelectionListener
import databinding.FragmentBookmarksBinding
import issue.IssueRequest
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import menu.MenuHelper
import statistics.StatsEventWrapper
import sync.BookmarkSyncHelper
import tracking.StatsTracker
import tracking.TrackingEvent
import util.SnackbarUtils

/**
 * The fragment acts as the adapter's selection listener, as the presenter's view and as the sync
 * helper's listener, so all three collaborators report back into this one class.
 */
@StabilityInferred(parameters = 0)
class BookmarksFragment : MainBaseFragment(), SelectionListener, BookmarksView,
    BookmarkSyncHelper.BookmarkSyncListener {
    @Inject
    lateinit var bookmarksPresenter: BookmarksPresenter

    @Inject
    lateinit var bookmarksAdapter: BookmarksAdapter

    @Inject
    lateinit var bookmarksActionModeCallback: ActionModeCallback

    @Inject
    lateinit var bookmarkSyncHelper: BookmarkSyncHelper

    @Inject
    lateinit var menuHelper: MenuHelper

    private var binding: FragmentBookmarksBinding? = null

    // menu/actionmode
    private var actionMode: ActionMode? = null
    /**
     * Keys are adapter positions. Deselecting deletes the key rather than storing false, so size()
     * is always the number of selected rows.
     */
    private var selectedPositions: SparseBooleanArray = SparseBooleanArray()
    /**
     * Only toggleAllSelection flips this flag, and onViewCreated resets it; single-item toggles
     * leave it unchanged.
     */
    private var allSelected: Boolean = false

    /**
     * The decoration is kept so setupRecyclerView can remove the previous one first; otherwise
     * offsets would stack up each time a tablet configuration change rebuilds the list.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Read from a resource in onViewCreated; it chooses the tablet padding and whether
     * configuration changes rebuild the list.
     */
    private var isTablet: Boolean = false

    companion object Factory {
        fun newInstance(): BookmarksFragment {
            return BookmarksFragment()
        }
    }

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every lateinit collaborator is filled here; using one before this call throws
        // UninitializedPropertyAccessException.
        appComponent.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the bookmarks entries in the menu, whatever was added before.
        menu.clear()
        inflater.inflate(R.menu.menu_bookmarks, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The sync item and the three test items are shown only in debug builds or when the debug
        // menu preference is on.
        val debugging = APAWlApp.isDebugBuild()
            || preferencesHelper.isDebugMenuEnabled()
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_sync), debugging)
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_getchangetime), debugging)
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_register), debugging)
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_unregister), debugging)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookmarksBinding.inflate(inflater, container, false)
        // From here until onDestroyView the binding is non-null, which the many !! accesses below
        // rely on.
        return binding!!.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // The view is attached before start so that any results the presenter delivers have a
        // target.
        bookmarksPresenter.attachView(this)
        bookmarksPresenter.start()

        isTablet = resources.getBoolean(R.bool.isTablet)
        allSelected = false

        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        bookmarksPresenter.detachView()
        // After this, the presenter or a sync may still call back, which is why stopRefreshing and
        // onSyncFinished test for null.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Each resume runs a sync when the preconditions hold, otherwise a local load with the
        // flag set to false.
        syncBookmarks(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.i("onConfigurationChanged")
        if (isTablet)
            // Tablet padding depends on the current screen width, so the list is set up again;
            // phone padding is constant and needs no rebuild.
            setupRecyclerView()
    }

    override fun onHideFragment() {
        super.onHideFragment()
        // Any open selection mode is ended so it does not stay active while the tab is hidden.
        actionMode?.finish()
        Timber.i("## onHideFragment  ${getScreenName()}, ${getDebugName()}")
    }

    override fun onShowFragment() {
        super.onShowFragment()
        Timber.i("## onShowFragment ${getScreenName()}, ${getDebugName()}")
        statisticsManager.trackEvent(StatsEventWrapper(StatsEvent.Bookmarks))
    }

    override fun getScreenName(): String = "MAIN_BOOKMARKS"

    override fun getToolbarTitle() = ""

    override fun isActionModeActive(): Boolean {
        // The item decoration also reads this flag and drops the right padding while selection is
        // active.
        return actionMode != null
    }

    override fun onItemToggled(position: Int) {
        toggleSelection(position)
    }

    override fun onItemLongClicked(position: Int) {
        toggleSelection(position)
    }

    override fun openBookmark(bookmark: Bookmark) {
        // There are three paths. A readable bookmark opens its issue at its news item. When
        // offline, only a hint is shown. When online but unreadable, the presenter loads the
        // issue. A null issueId does nothing in the first and third paths.
        if (bookmark.isReadable) {
            val issueRequest = IssueRequest(
                false,
                bookmark.newsItemId,
                null,
                null
            )
            bookmark.issueId?.let {
                lifecycleScope.launch {
                    issueOpenManager.openIssue(
                        it,
                        issueRequest,
                        issueOpenActivityHandler,
                        null
                    )
                }
            }
        } else if (isConnected().not()) {
            // btn click -> show hint
            SnackbarUtils.make(
                this,
                R.string.bookmarks_offlineinfo_click
            ).show()
        } else {
            bookmark.issueId?.let {
                lifecycleScope.launch {
                    bookmarksPresenter.loadIssue(it, bookmark)
                }
            }
        }
    }

    override fun showBookmarks(bookmarkList: List<Bookmark>) {
        bookmarksAdapter.setBookmarks(bookmarkList)
        // The whole list is replaced, so every row is rebound rather than diffed.
        bookmarksAdapter.notifyDataSetChanged()
        updateEmptyView()
    }

    override fun onIssueDeleted(issueId: String) {
        bookmarksAdapter.markIssueDeleted(issueId)
    }

    override fun onIssueClick(issueResponse: IssueResponse, bookmark: Bookmark) {
        IssueBottomSheetFragment.FACTORY.newInstance(
            IssueBottomSheetFragment.IssueBottomSheetCaller.BOOKMARK,
            issueResponse, bookmark.newsItemName, null, bookmark.newsItemId, -1
        ).showBottomSheet(
            requireActivity().supportFragmentManager
        )
    }

    override fun stopRefreshing() {
        // The binding may already be gone when a presenter or sync callback arrives after the view
        // was destroyed.
        if (binding != null && binding!!.swipeRefreshLayout.isRefreshing) {
            binding!!.swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun refreshData() {
        stopRefreshing()
        lifecycleScope.launch {
            bookmarksPresenter.loadBookmarks(false)
        }
    }
//endregion

    // region SelectionListener
    override fun isItemSelected(position: Int): Boolean {
        // SparseBooleanArray returns false for a missing key, so an unselected position reads as
        // false.
        return selectedPositions[position]
    }

    private fun toggleSelection(position: Int) {
        Timber.d("toggleSelection position$position")
        // Each toggle gives a payload to the adapter, 8 when selecting and 9 when deselecting.
        // toggleAllSelection uses the same values.
        if (!selectedPositions[position]) {
            selectedPositions.put(position, true)
            bookmarksAdapter.notifyItemChanged(position, 8)
        } else {
            selectedPositions.delete(position)
            bookmarksAdapter.notifyItemChanged(position, 9)
        }

        // The first toggle opens action mode. For example, a long click on position 3 gives
        // selectedPositions {3} and startActionMode(1); later toggles only update the count.
        if (actionMode == null) {
            startActionMode(selectedPositions.size())
        } else {
            bookmarksActionModeCallback.setSelectedCount(selectedPositions.size())
        }
    }

    private fun clearSelection() {
        // A new instance replaces the old one, so any code still holding the previous array keeps
        // the old selection.
        selectedPositions = SparseBooleanArray()
    }

    private fun startActionMode(size: Int) {
        Timber.d("startActionMode size=$size")
        // The callback is given to the activity's support action mode; actionMode becomes
        // non-null, which isActionModeActive reports.
        actionMode = (requireActivity() as AppCompatActivity)
            .startSupportActionMode(bookmarksActionModeCallback)

        // Every row is rebound because action mode changes how rows are selected and how wide the
        // decoration's right padding is.
        bookmarksAdapter.notifyDataSetChanged()

        bookmarksActionModeCallback.setFragment(this)
        bookmarksActionModeCallback.setSelectedCount(size)

        (parentFragment as PersonalFragment).apply {
            // The cast requires this fragment to be hosted inside PersonalFragment; any other
            // parent throws ClassCastException.
            setNavigationEnabled(true)
        }
    }

    fun onActionModeFinished() {
        Timber.d("## onFinishedActionMode, ${getScreenName()}, ${getDebugName()}")
        // The mode is cleared before the rebind below, so rows and decorations are redrawn in the
        // non-selection state.
        actionMode = null
        bookmarksActionModeCallback.setFragment(null)
        clearSelection()

        bookmarksAdapter.notifyDataSetChanged()
        updateEmptyView()
        (parentFragment as PersonalFragment).apply {
            setNavigationEnabled(false)
        }
    }
    //endregion

    fun deleteSelectedBookmarks() {
        Timber.d("deleteSelectedBookmarks")
        val reallyDelete = ArrayList<Bookmark>()
        // The bookmarks are looked up by position before the dialog opens, so the list is fixed
        // even if the selection is cleared later.
        for (i in 0 until selectedPositions.size()) {
            val key = selectedPositions.keyAt(i)
            reallyDelete.add(bookmarksAdapter.getBookmark(key))
        }

        var message: String? = getString(R.string.bookmarks_delete_dialog_text)
        AlertDialog.Builder(
            activity,
            R.style.AppCompatAlertDialogStyle
        )
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                lifecycleScope.launch {
                    // The deletion runs in the background. The adapter removes the rows by
                    // newsItemId at once, without waiting for the presenter.
                    bookmarksPresenter.deleteBookmarks(
                        reallyDelete
                    )
                }
                dialog.dismiss()
                // Finishing the mode clears the selection, but reallyDelete was already captured
                // and is not affected.
                actionMode?.finish()
                bookmarksAdapter.removeBookmarks(reallyDelete.map { it.newsItemId })
                updateEmptyView()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    fun toggleAllSelection() {
        Timber.d("toggleAllSelection")
        // With 5 items, selecting all stores keys 0 to 4 and reports a count of 5; the next call
        // clears everything and reports 0.
        if (!allSelected) {
            allSelected = true
            clearSelection()
            for (i in 0 until bookmarksAdapter.itemCount) {
                selectedPositions.put(i, true)
            }
            bookmarksAdapter.notifyItemRangeChanged(
                0,
                bookmarksAdapter.itemCount,
                8
            )
        } else {
            allSelected = false
            clearSelection()
            bookmarksAdapter.notifyItemRangeChanged(
                0, bookmarksAdapter.itemCount,
                9
            )
        }
        bookmarksActionModeCallback.setSelectedCount(selectedPositions.size())
    }

    private fun updateEmptyView() {
        // The no-content layout is set up for the bookmark type only when the adapter has no rows.
        if (bookmarksAdapter.itemCount == 0) {
            binding!!.layoutNocontent.apply {
                viewUtil.setupNoContentView(
                    "NOCONTENT_TYPE_BOOKMARK",
                    nocontent
                )
            }
            binding!!.layoutNocontent.nocontent.visibility = View.VISIBLE
        } else {
            binding!!.layoutNocontent.nocontent.visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        // Each call assigns a new layout manager and attaches the adapter again; this is safe to
        // repeat on configuration changes.
        binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.setHasFixedSize(true)
        bookmarksAdapter.setSelectionListener(this)

        binding!!.recyclerView.adapter = bookmarksAdapter

        itemDecoration?.let {
            binding!!.recyclerView.removeItemDecoration(it)
        }

        // top, right padding without action mode, left, right
        val contentPadding = calculateContentPadding()
        // The array order is top, right default, left, right. On a tablet with screenWidth 1200
        // and a content width of 800, this gives [padSmall, 200, 200, 200].
        var contentPaddingTop = contentPadding[0]
        var contentPaddingRightDefault = contentPadding[1]
        var contentPaddingLeft = contentPadding[2]
        var contentPaddingRight = contentPadding[3]

        itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                // The first row also gets the toolbar height on top so it starts below the
                // toolbar. The last row gets twice the top padding at the bottom. The other rows
                // use the plain top padding.
                val position = parent.getChildAdapterPosition(view)
                val itemCount = state.itemCount
                val checkbox = isActionModeActive()
                // The captured right padding is recomputed on every call, so entering or leaving
                // action mode takes effect on the next layout pass.
                contentPaddingRight = if (checkbox) 0 else contentPaddingRightDefault

                if (position == 0) {        // first
                    outRect.set(
                        contentPaddingLeft,
                        viewUtil.getToolbarHeight() + contentPaddingTop,
                        contentPaddingRight,
                        0
                    )
                } else if (position == itemCount - 1) {         // last
                    outRect.set(
                        contentPaddingLeft,
                        contentPaddingTop,
                        contentPaddingRight,
                        contentPaddingTop * 2
                    )
                } else {            // in between
                    outRect.set(
                        contentPaddingLeft,
                        contentPaddingTop,
                        contentPaddingRight,
                        0
                    )
                }
            }
        }
        binding!!.recyclerView.addItemDecoration(itemDecoration!!)
        val start = true
        // view rising until float button is shown (the higher the
        // stronger the pulling must be)
        val distance =
            (resources.displayMetrics.density * 2 * 64).toInt()
        // The end target is density × 128 px, so a density of 2 gives 256 px of pull travel.
        binding!!.swipeRefreshLayout.setProgressViewEndTarget(start, distance)
        binding!!.swipeRefreshLayout.setOnRefreshListener {
            // A pull-to-refresh passes true, the same as the sync menu item.
            syncBookmarks(true)
        }
    }

    private fun calculateContentPadding(): IntArray {
        val screenWidth = viewUtil.getScreenSize(requireActivity())[0]
        val padMinimum = resources.getDimension(R.dimen.bookmarks_tablet_content_width).toInt()
        val padSmall = resources.getDimension(R.dimen.cardview_padding).toInt()

        val contentPadding: IntArray

        if (isTablet) { // tablet only
            // The leftover width is split evenly, which keeps the content centred at the tablet
            // content width.
            val padding = (screenWidth - padMinimum) / 2
            contentPadding = intArrayOf(padSmall, padding, padding, padding)
        } else { // phone
            // On phones all four values are the card padding, including the top.
            contentPadding = IntArray(4) { padSmall }
        }
        Timber.d(
            "calculateContentPadding: screenWidth=" + screenWidth
                    + ", tabletWidth=" + padMinimum + ", leftPadding="
                    + contentPadding[2] + ", rightPadding=" + contentPadding[3]
        )
        return contentPadding
    }

    // region BookmarkSync
    fun syncBookmarks(isSyncMenuItemSelected: Boolean) {
        // A sync needs a network connection, sync enabled and a non-empty token and user id.
        // Otherwise the presenter loads bookmarks, and the flag is passed through.
        if (isConnected() && preferencesHelper.isBookmarkSyncEnabled() && preferencesHelper.getBookmarkSyncToken().isNotEmpty() && preferencesHelper.getBookmarkSyncUserId().isNotEmpty()) {
            // The listener is set for each sync and cleared again in onSyncFinished and
            // onSyncFailed.
            bookmarkSyncHelper.setListener(this)
            lifecycleScope.launch {
                bookmarkSyncHelper.sync()
            }
        } else {
            Timber.d("#Bookmark-Sync: no network available or sync not enabled")
            lifecycleScope.launch {
                bookmarksPresenter.loadBookmarks(isSyncMenuItemSelected)
            }
        }
    }

    override fun onSyncRetry() {
        // A retry checks all the preconditions again, so it can fall back to a local load.
        syncBookmarks(false)
    }

    override fun onSyncFailed() {
        stopRefreshing()
        bookmarkSyncHelper.setListener(null)
        SnackbarUtils.make(
            this,
            R.string.bookmarks_sync_notification_failure
        ).show()
    }

    override fun onSyncFinished(bookmarkList: List<Bookmark>) {
        Timber.d("BookmarkSync -> * onSyncFinished")
        bookmarkSyncHelper.setListener(null)

        hideProgress()
        stopRefreshing()
        // The progress and refresh indicators are cleared before this check, because the view may
        // already be destroyed.
        if (binding == null) return
        // An empty result does not replace the adapter's contents; only the empty view is updated.
        if (bookmarkList.isNotEmpty()) {
            showBookmarks(bookmarkList)
        } else {
            updateEmptyView()
        }
    }
//endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_edit_bookmarks) {
            // Action mode opens with nothing selected, so the count starts at 0.
            startActionMode(0)
            return true
        }

        if (id == R.id.menu_sync) {
            syncBookmarks(true)
            return true
        }

        if (id == R.id.menu_test_getchangetime) {
            lifecycleScope.launch {
                bookmarkSyncHelper.getChangeTime()
            }
            return true
        }

        if (id == R.id.menu_test_register) {
            // Register and unregister run only with a stored user id, but the click is consumed
            // either way.
            if (preferencesHelper.getBookmarkSyncUserId().isNotEmpty()) {
                lifecycleScope.launch {
                    bookmarkSyncHelper.register(preferencesHelper.getBookmarkSyncUserId()) {
                        StatsTracker.post(TrackingEvent.BookmarkSyncRegistered)
                    }
                }
            }
            return true
        }

        if (id == R.id.menu_test_unregister) {
            if (preferencesHelper.getBookmarkSyncUserId().isNotEmpty()) {
                lifecycleScope.launch {
                    bookmarkSyncHelper.unregister(preferencesHelper.getBookmarkSyncUserId())
                }
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
