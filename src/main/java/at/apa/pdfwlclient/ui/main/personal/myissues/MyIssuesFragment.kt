package at.apa.pdfwlclient.ui.main.personal.myissues

import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.whitelabel.R

import c2.MyIssuesActionModeCallback
import c2.MyIssuesPresenter
import c2.MyIssuesView

import i0.IssueItemAdapterFactory

import javax.inject.Inject

import kotlinx.coroutines.launch

import p2.GridSpacingItemDecoration

import timber.log.Timber

import r0.StatsEventWrapper

import r1.IssueItemAdapter
import r1.IssueItemListener
import r1.IssueItemType

import s2.FragmentMyissuesBinding

class MyIssuesFragment : MainBaseFragment(), MyIssuesView, IssueItemListener {
    @Inject
    lateinit var myIssuesPresenter: MyIssuesPresenter

    @Inject
    lateinit var myIssuesActionModeCallback: MyIssuesActionModeCallback // Inject the ActionMode.Callback

    // view binding, only valid between onCreateView and onDestroyView
    private var binding: FragmentMyissuesBinding? = null
    private var actionMode: ActionMode? = null
    private var allSelected: Boolean = false
    private var isTablet: Boolean = false

    // lazy load adapter
    private val adapterLazy: IssueItemAdapter by lazy { createAdapter(this@MyIssuesFragment) }
    private fun getAdapter(): IssueItemAdapter = adapterLazy

    private var selectedItems: SparseBooleanArray = SparseBooleanArray() // Stores selected items

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    // Number of grid columns, computed from the screen width
    private var gridColumns: Int = 0;
    private var itemDecoration: GridSpacingItemDecoration? = null // Hold a reference to the ItemDecoration


    private fun createAdapter(myIsesesFragment: MyIssuesFragment): IssueItemAdapter = myIsesesFragment.issueItemAdapterFactory.create(
        IssueItemType.MYISSUES
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setHasOptionsMenu(true)  // Enable options menu
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first so items left by another fragment do not remain next to this
        // one's.
        menu.clear()  // Remove the menu items from the previous fragment
        inflater.inflate(R.menu.menu_myissues, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_edit_myisses -> {
                // Start action mode
                startActionMode(0)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * This resets selection state when the action mode ends. It drops the callback's reference to
     * this fragment so the fragment is not held after the mode ends.
     */
    fun onActionModeFinished() {
        Timber.d("## onFinishedActionMode, $screenName, $debugName")
        this@MyIssuesFragment.actionMode = null
        this@MyIssuesFragment.myIssuesActionModeCallback.setFragment(null)
        clearSelection() // Deselect all items
        getAdapter().notifyDataSetChanged()

        updateEmptyState()

        // This fragment must be hosted inside PersonalFragment. Any other parent makes this cast
        // throw.
        val parent = parentFragment as PersonalFragment
        parent.setNavigationEnabled(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.i("onConfigurationChanged")
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before the binding is cleared, so later view callbacks do not
        // reach a destroyed view.
        myIssuesPresenter.detachView()
        // release() is to clean up everything that should not held in memory
        getAdapter().release()

        // Clear the binding reference
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myIssuesPresenter.attachView(this)

        isTablet = resources.getBoolean(R.bool.isTablet)

        allSelected = false // Initialize the flag

        setupRecyclerView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        binding = FragmentMyissuesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()

        // Returning to the screen reloads without forcing. A swipe refresh passes true.
        refreshIssues(false)
    }

    private fun refreshIssues(forceRefresh : Boolean){
        lifecycleScope.launch {
            myIssuesPresenter.loadIssues(forceRefresh)
        }
    }

    override fun showIssues(shelfIssues: List<IssueResponse>) {
        getAdapter().setItems(shelfIssues)
        getAdapter().notifyDataSetChanged()

        updateEmptyState()
    }

    private fun updateEmptyState() {
        // With no issues, the no-content view is filled and shown in place of the grid.
        if (getAdapter().itemCount==0) {
            viewUtil.showNoContent("NOCONTENT_TYPE_MYISSUES", getBinding().noContent.nocontent)
            getBinding().noContent.nocontent.visibility = FrameLayout.VISIBLE;
        }
        else {
            getBinding().noContent.nocontent.visibility = FrameLayout.GONE
        }
    }

    override fun showMaintenanceDialog() {
        // Not needed at the moment
    }

    override fun hideRefreshIndicator() {
        if (getBinding().swipeRefresh.isRefreshing){
            getBinding().swipeRefresh.isRefreshing = false
        }
    }

    override val title: String
        get() {
            return ""
        }

    /**
     * This throws outside the span from onCreateView to onDestroyView, because binding is null
     * there.
     */
    private fun getBinding(): FragmentMyissuesBinding {
        return binding!!
    }

    /**
     * This also runs on configuration changes, so the layout manager and span count are rebuilt
     * for the new width.
     */
    private fun setupRecyclerView() {
        computeGridColumns()

        getBinding().recyclerView.layoutManager = GridLayoutManager(activity, gridColumns)
        getBinding().recyclerView.setHasFixedSize(true)
        getBinding().recyclerView.adapter = getAdapter()

        // remove the previous ItemDecoration
        itemDecoration?.let {
            getBinding().recyclerView.removeItemDecoration(it)
        }

        itemDecoration = GridSpacingItemDecoration(
            gridColumns,
            (resources.getDimension(R.dimen.issues_gridview_padding)).toInt(),
            viewUtil.getItemSpacing()
        )

        // attach the new ItemDecoration
        itemDecoration?.let {
            getBinding().recyclerView.addItemDecoration(it)
        }

        // end position of the pull-to-refresh indicator: 2 * 64dp in pixels
        val targetEnd: Int = (2 * resources.displayMetrics.density * 64).toInt()
        getBinding().swipeRefresh.setProgressViewEndTarget(true, targetEnd);

        getBinding().swipeRefresh.setOnRefreshListener {
            onSwipeRefresh()
        }
    }

    /**
     * Any open selection is ended before reloading, because the stored positions would not match
     * the new list.
     */
    private fun onSwipeRefresh() {
        // finish ActionMode in case user was in selectionMode
        actionMode?.finish()

        // reload data
        refreshIssues(true)
    }

    private fun computeGridColumns() {
        // Columns are the screen width divided by one cell plus its padding on both sides, with
        // integer division. For example, 1080 px / (300 + 2 * 10) = 1080 / 320 gives 3 columns,
        // and the leftover 120 px is unused. A narrower screen still gets one column.
        val screenWidth = viewUtil.getScreenSize(requireActivity())[0]
        val cellItemWidth = resources.getDimension( R.dimen.issues_gridview_fixed_width )

        val cellPaddingTotal : Int =  resources.getDimension(R.dimen.issues_gridview_padding).toInt() * 2
        val fixedCellWidth = cellItemWidth.toInt() + cellPaddingTotal
        val columns = (screenWidth / fixedCellWidth).coerceAtLeast(1)
        gridColumns = columns
    }


    override fun onItemClick(position: Int, issue: IssueResponse, widget: DashboardWidget?) {
        if (isActionModeActive()) {
            // Toggle selection mode when an item is clicked
            toggleSelection(position)
        } else {
            // Perform normal click action
            onIssueClick(issue, false)
        }
    }

    override fun onIssueDebugClick(issue: IssueResponse) {
        Timber.d("onIssueDebugClick not needed in $debugName")
    }

    override fun onItemLongClick(position: Int, issue: IssueResponse) {
        // Enter selection mode through long press
        toggleSelection(position)
    }

    private fun toggleSelection(position: Int) {
        Timber.d("toggleSelection position=$position")
        if (!selectedItems.get(position)) {
            selectedItems.put(position, true)
            // Payload 2 is sent when an item becomes selected, so only that item's bound state is
            // updated instead of a full rebind.
            getAdapter().notifyItemChanged(position, 2)
        } else {
            selectedItems.delete(position)
            // Payload 3 is sent when an item is deselected. It pairs with payload 2 above.
            getAdapter().notifyItemChanged(position, 3)
        }

        // The first toggle, for example from a long press, opens the action mode with the current
        // count. Later toggles only update the count.
        if (actionMode == null) {
            startActionMode(selectedItems.size())
        } else {
            // update the selection count when actionmode is enabled
            myIssuesActionModeCallback.updateSelectionCount(selectedItems.size())
        }
    }

    private fun clearSelection() {
        // A new array replaces the old one rather than clearing it in place.
        selectedItems = SparseBooleanArray() // Clear SparseBooleanArray
    }

    private fun startActionMode(count: Int) {
        Timber.d("startActionMode size=$count")
        // The host activity must be an AppCompatActivity for this cast to succeed.
        actionMode = (activity as AppCompatActivity).startSupportActionMode(myIssuesActionModeCallback)

        // redraw the items for selection mode
        getAdapter().notifyDataSetChanged()

        // let the callback reach this fragment
        myIssuesActionModeCallback.setFragment(this)
        myIssuesActionModeCallback.updateSelectionCount(count)

        // tell the parent fragment that selection mode is on
        val parent = parentFragment as PersonalFragment
        parent.setNavigationEnabled(true)
    }

    fun isActionModeActive(): Boolean {
        return actionMode != null
    }

    /**
     * A position that was never put into the array reads as false.
     */
    fun isSelected(position: Int): Boolean {
        return selectedItems.get(position)
    }


    fun deleteSelectedIssues() {
        Timber.d("deleteSelectedIssues")

        // The ids are copied before the dialog opens. The OK handler finishes the action mode,
        // which replaces selectedItems, so the positions would be gone by then.
        val issueIds = java.util.ArrayList<String?>()
        val count = selectedItems.size()

        for (i in 0..<count) {
            // The keys in selectedItems are adapter positions, so they are only valid while the
            // adapter's list is unchanged.
            val key = selectedItems.keyAt(i)
            val brief = getAdapter().getItem(key)
            issueIds.add(brief.issueId)
        }

        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setMessage(getString(R.string.myissues_delete_isses))
        builder.setPositiveButton(R.string.ok) { dialogInterface, i ->
            // Perform deletion logic here
            lifecycleScope.launch {   myIssuesPresenter.deleteIssues(issueIds)   }


            dialogInterface.dismiss()
            // finish actionmode
            actionMode?.finish()

            // delete issueList
            getAdapter().removeItems(issueIds)

            updateEmptyState()
        }

        builder.setNegativeButton(R.string.cancel) { dialogInterface, i ->
            dialogInterface.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    fun toggleAllSelection() {
        Timber.d("toggleAllSelection")
        // Each call flips between selecting every position and clearing all of them. Select-all
        // fills positions 0 until itemCount.
        if (!allSelected) {
            // Select all items
            allSelected = true
            clearSelection() // Clear current selection
            for (i in 0 until getAdapter().itemCount) {
                selectedItems.put(i, true)
            }

            // notify the items about the new selection state
            getAdapter().notifyItemRangeChanged(0, getAdapter().itemCount, 2)
        } else {
            // Deselect all items
            allSelected = false
            clearSelection() // Clear current selection

            // notify the items about the new selection state
            getAdapter().notifyItemRangeChanged(0, getAdapter().itemCount, 3)
        }

        // update counter in ActionMode
        myIssuesActionModeCallback.updateSelectionCount(selectedItems.size())
    }

    override fun onHideFragment() {
        super.onHideFragment()

        // finish ActionMode on leaving the fragment
        actionMode?.finish()

        Timber.i("## onHideFragment $screenName, $debugName")
    }

    override fun onShowFragment() {
        super.onShowFragment()

        Timber.i("## onShowFragment $screenName, $debugName")
        // track page view
        statsManager.track(StatsEventWrapper(StatsEvent.MyIssues))
    }

    override val screenName: String
        get() {
            return "MAIN_MY_ISSUES"
        }

    companion object {
        fun createInstance(): MyIssuesFragment {
            val fragment = MyIssuesFragment()

            return fragment
        }
    }
}
