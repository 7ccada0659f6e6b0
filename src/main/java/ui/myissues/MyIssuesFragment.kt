/*
 * Shows the user's issues in a grid that can be swiped to refresh, built by hand from the
 * my_issues layout into a RefreshListBinding. The presenter is attached in onViewCreated and
 * detached in onDestroyView, and issues load through loadIssues on every resume and on every
 * swipe. Selection lives in selectedItems, keyed by adapter position, and is shared with
 * MyIssuesActionModeCallback, which reads it for delete and select-all and resets it when the
 * action mode ends. The binding must exist before setupRecyclerView or updateEmptyState runs,
 * because both dereference it with !!.
 */
package ui.myissues

import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapters.IssueItemAdapterFactory
import app.common.MainBaseFragment
import app.feed.RefreshListBinding
import app.feed.SimpleRowBinding
import app.issues2.IssueActionListener
import app.issues2.IssueItemAdapter
import app.issues2.IssueItemType
import app.model.api.IssueResponse
import app.push.Widget
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.util.logDebug
import app.decoration.GridItemDecoration as GridSpacingItemDecoration
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.views.ApaSwipeToRefresh
import at.apa.pdfwlclient.views.TintedProgressBar
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import personal.PersonalFragment

/**
 * Grid of the user's issues; a long press toggles selection and starts the action mode, a tap
 * opens the issue unless selection is active (then it toggles the selection too).
 */
class MyIssuesFragment : MainBaseFragment(), IssuesView, IssueActionListener {

    /**
     * All three are injected in onCreate, so they are usable from onCreate onward.
     */
    @Inject
    lateinit var myIssuesPresenter: MyIssuesPresenter

    @Inject
    lateinit var myIssuesActionModeCallback: MyIssuesActionModeCallback

    /**
     * Used once, lazily, to build the adapter of type MYISSUES.
     */
    @Inject
    lateinit var analytics: IssueItemAdapterFactory

    /**
     * Set in onCreateView and nulled in onDestroyView, so callers that use !! must run only while
     * the view exists.
     */
    var binding: RefreshListBinding? = null

    /**
     * Non-null only while selection mode is active; taps toggle selection instead of opening an
     * issue.
     */
    var actionMode: ActionMode? = null

    /**
     * Belongs to the fragment rather than the view, so the same adapter is reattached each time
     * setupRecyclerView runs.
     */
    val adapter: IssueItemAdapter by lazy {
        analytics.create(IssueItemType.MYISSUES)
    }

    var allSelected: Boolean = false
    /**
     * Deselection deletes the key instead of storing false, so size() is always the number of
     * selected items.
     */
    var selectedItems: SparseBooleanArray = SparseBooleanArray()

    var spanCount: Int = 0
    /**
     * Kept so the next setupRecyclerView can remove it before adding a new one; otherwise spacing
     * would pile up on each configuration change.
     */
    var itemDecoration: GridSpacingItemDecoration? = null

    var menuProvider: MyIssuesMenu? = null

    override val title: String get() {
        return ""
    }

    override val screenName: String = "MAIN_MY_ISSUES"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
    }

    /**
     * Binds the views by hand: the header, progress bar, list and refresher must all be present,
     * or an exception names the first one missing, checked in that order.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.my_issues, container, false)

        val headerView = ViewBindings.findChildViewById<View>(rootView, R.id.header)
        val headerBinding = if (headerView != null) SimpleRowBinding.bindExtended(headerView) else null

        val progressBar = ViewBindings.findChildViewById<TintedProgressBar>(rootView, R.id.progress)
        val list = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.list)
        val refresher = ViewBindings.findChildViewById<ApaSwipeToRefresh>(rootView, R.id.refresher)

        if (headerBinding != null && progressBar != null && list != null && refresher != null) {
            val layout = rootView as FrameLayout
            binding = RefreshListBinding(
                layout,
                headerBinding,
                list,
                refresher,
                1
            )
            return layout
        }

        val missingId = if (headerBinding == null) R.id.header else
                       if (progressBar == null) R.id.progress else
                       if (list == null) R.id.list else R.id.refresher
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before the list is set up and before onResume triggers the first load.
        myIssuesPresenter.attachView(this)
        resources.getBoolean(R.bool.is_tablet)
        allSelected = false
        menuProvider = MyIssuesMenu(this)
        // The menu is shown only while the view lifecycle is at least RESUMED, and it is also
        // removed explicitly in onDestroyView.
        requireActivity().addMenuProvider(
            menuProvider!!,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
        setupRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.MyIssues))
        // Each resume triggers a non-forced load in the fragment's lifecycle scope.
        lifecycleScope.launch {
            loadIssues(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Finishing the mode runs onDestroyActionMode, which clears the selection, so a selection
        // never survives a pause.
        actionMode?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        myIssuesPresenter.detachView()
        adapter.unregisterSubscriptions()
        menuProvider?.let {
            requireActivity().removeMenuProvider(it)
        }
        binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.i("onConfigurationChanged")
        // Recomputes the column count for the new screen width.
        setupRecyclerView()
    }

    override fun onIssueLongClick(position: Int, issue: IssueResponse) {
        toggleSelection(position)
    }

    override fun onIssueSelected(position: Int, issue: IssueResponse, it: Widget?) {
        if (actionMode != null) {
            toggleSelection(position)
        } else {
            onIssueClick(issue, false)
        }
    }

    override fun onIssueDebugInfo(issue: IssueResponse) {
        Timber.d("onIssueDebugClick not needed in " + logTag)
    }

    override fun showMaintenanceDialog() {
    }

    fun setupRecyclerView() {
        val displaySize = ViewHelper.getDisplaySize(requireActivity())
        val screenWidth = displaySize[0]
        val tileWidth = resources.getDimension(R.dimen.grid_row_tile_width_v2).toInt()
        // Each column needs a tile plus spacing on both sides; for example 1080 px wide with 300
        // px tiles and 15 px spacing gives 1080 / 330 = 3 columns. A width smaller than one column
        // still gets a single column.
        val spanCount = (screenWidth / (tileWidth + resources.getDimension(R.dimen.grid_row_spacing).toInt() * 2)).coerceAtLeast(1)

        this.spanCount = spanCount

        // A new layout manager is built on each call so that a changed spanCount takes effect.
        val layoutManager = GridLayoutManager(activity, spanCount)
        binding!!.list.layoutManager = layoutManager
        binding!!.list.setHasFixedSize(true)
        binding!!.list.adapter = adapter

        itemDecoration?.let { binding!!.list.removeItemDecoration(it) }

        val spacingItemDecoration = GridSpacingItemDecoration(
            spanCount,
            resources.getDimension(R.dimen.grid_row_spacing).toInt(),
            false
        )
        itemDecoration = spacingItemDecoration
        binding!!.list.addItemDecoration(spacingItemDecoration)

        val density = resources.displayMetrics.density
        // The pull indicator stops 128 dp down, for example 256 px at density 2.
        binding!!.refresher.setProgressViewEndTarget(true, (density * 2 * 64).toInt())
        // A swipe forces a refresh, while onResume does not.
        binding!!.refresher.setOnRefreshListener { lifecycleScope.launch { loadIssues(true) } }
    }

    fun updateEmptyState() {
        // Shows the alternate header as the empty state only when the adapter has no issues.
        if (adapter.issues.size == 0) {
            ViewHelper.bindEmptyState(binding!!.header.rootAlt, "NOCONTENT_TYPE_MYISSUES")
            binding!!.header.rootAlt.visibility = View.VISIBLE
        } else {
            binding!!.header.rootAlt.visibility = View.GONE
        }
    }

    fun toggleSelection(position: Int) {
        Timber.d("toggleSelection position=$position")
        // Example: tapping position 2 twice first adds key 2 and then deletes it, which leaves
        // size() at 0 while the mode stays open with delete disabled.
        if (!selectedItems.get(position)) {
            selectedItems.put(position, true)
            adapter.notifyItemChanged(position, 2) // payload: item selected
        } else {
            selectedItems.delete(position)
            adapter.notifyItemChanged(position, 3) // payload: item deselected
        }
        // The first toggle opens the action mode with a count of 1; later toggles only update the
        // count.
        if (actionMode == null) {
            startActionMode(selectedItems.size())
        } else {
            myIssuesActionModeCallback.updateSelectionCount(selectedItems.size())
        }
    }

    fun startActionMode(count: Int) {
        Timber.d("startActionMode size=$count")
        // startSupportActionMode runs onCreateActionMode, which gives the callback its actionMode
        // and menu before updateSelectionCount needs them.
        actionMode = (activity as AppCompatActivity).startSupportActionMode(myIssuesActionModeCallback)
        adapter.notifyDataSetChanged()
        // Assigned before updateSelectionCount because the title text is read through the
        // fragment's activity.
        myIssuesActionModeCallback.fragment = this
        myIssuesActionModeCallback.updateSelectionCount(count)
        (parentFragment as PersonalFragment).setActionModeActive(true)
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
