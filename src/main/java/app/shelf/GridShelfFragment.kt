/*
 * Shows a shelf of issues in a grid whose column count follows the window width, and loads the
 * issues in pages. Loading starts from onResume, pull-to-refresh, the date picker callbacks,
 * region changes, leaving maintenance and the pagination callback, and each of these goes through
 * loadIssues on the lifecycle scope. The presenter is attached in onCreateView and detached in
 * onDestroyView, and the binding and paginationState share that view lifetime. The top-level
 * helpers in this package take the presenter, cast its view back to this fragment and write into
 * its adapter, pagination state and archive date.
 */
package app.shelf

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.adapters.IssueItemAdapterFactory
import app.common.MainBaseFragment
import app.decoration.GridItemDecoration
import state.AppEvent
import state.RegionChanged
import app.issues2.IssueActionListener
import app.issues2.IssueItemType
import timber.log.Timber
import app.model.api.IssueResponse
import app.paging.PaginationState
import app.push.Widget
import app.settings.AssetsHelper
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import app.util.DialogStyle
import app.util.ViewHelper
import app.util.logWarn
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.databinding.GridshelfBinding
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreen
import at.apa.pdfwlclient.ui.main.MainActivity
import javax.inject.Inject
import kotlinx.coroutines.launch

class GridShelfFragment : MainBaseFragment(), IssueActionListener {
    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    @Inject
    lateinit var gridShelfPresenter: GridShelfPresenter

    @Inject
    lateinit var assetsHelper: AssetsHelper

    private var _binding: GridshelfBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, because _binding is null then. Code
     * that may run after the view is gone, such as loadIssues, reads _binding instead.
     */
    val binding get() = _binding!!
    /**
     * Stays 0 when there are no arguments, and becomes -1 when the arguments lack the key. Inside
     * MainActivity, a value from the back stack entry's saved state overrides it.
     */
    var rowConfigId: Int = 0
    /**
     * Set to 15 in onCreateView. shelfIssuesLambda uses it to work out where appended items are
     * inserted.
     */
    var pageSize = 0
    var isOpenedFromDashboard = false
    /**
     * Read by archiveDateLambda: when this is true and the SHOW_DATEPICKER_IN_GRIDSHELF_ARCHIVE
     * property is true, the picker opens as soon as the archive date arrives.
     */
    var openDatePicker = false
    private var shelfTitle: String? = null
    private var isTablet: Boolean = false
    private var columnCount: Int = 0

    private var itemDecoration: GridItemDecoration? = null

    /**
     * Created in onCreate, cleared in onDestroyView, and created again in onViewCreated if it is
     * missing, so a recreated view gets a fresh one. Its callback asks loadIssues for the next
     * page.
     */
    var paginationState: PaginationState? = null

    /**
     * selectedDate holds the date chosen in the picker, and archiveDate is written by
     * archiveDateLambda. Both are passed to DatePickerFragment.create.
     */
    var selectedDate: String = ""
    var archiveDate: String = ""

    /**
     * Created on first access and kept for the fragment's lifetime rather than the view's, so
     * issues already loaded survive a view recreation.
     */
    val adapter by lazy {
        issueItemAdapterFactory.create(IssueItemType.GRIDSHELF)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Reverses onNoInternetConnection by hiding the error layout and showing the grid again.
        binding.errorstateContent.root.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The error layout appears only when nothing is loaded. A grid that already has issues
        // stays visible while offline.
        if (adapter.issues.size == 0) {
            hideRootView()
            ViewHelper.bindErrorLayout(DialogStyle.darkStyle, binding.errorstateContent.root)
            binding.errorstateContent.root.visibility = View.VISIBLE
            // INVISIBLE, unlike GONE, keeps the RecyclerView's place in the layout.
            binding.recyclerView.visibility = View.INVISIBLE
        }
    }

    override val screenName: String
        get() = "GridShelfFragment"

    override fun onIssueDebugInfo(issue: IssueResponse) {
        DebugInfoScreen.showDebugInfo(requireActivity(), issue)
    }

    override fun onMaintenanceHidden() {
        loadIssues(false)
    }

    override fun onIssueLongClick(viewType: Int, issue: IssueResponse) {
        Timber.d("GridShelfFragment -> IssueViewHolder -> onIssueLongClick $viewType")
        // A long press and a tap both end up in onIssueClick with true.
        onIssueClick(issue, true)
    }

    override fun showShelves(event: AppEvent) {
        // Other events are ignored. A region change reloads the shelf from the start instead of
        // appending.
        if (event is RegionChanged) {
            Timber.i("GeneralEvent -> collect RegionChanged in GridShelfFragment")
            loadIssues(false)
        }
    }

    override fun onIssueSelected(viewType: Int, issue: IssueResponse, widget: Widget?) {
        Timber.d("GridShelfFragment -> IssueViewHolder -> onIssueClick $viewType")
        onIssueClick(issue, true)
    }

    /**
     * false reloads the shelf from the start. true appends the page after the one paginationState
     * reports, or page 1 when paginationState is null.
     */
    private fun loadIssues(loadMore: Boolean) {
        lifecycleScope.launch {
            // A running pull-to-refresh spinner makes it a refresh: no loading view, the spinner
            // is stopped afterwards.
            if (loadMore) loadMore(paginationState?.nextPage ?: 1) else loadShelf(_binding?.refreshLayout?.isRefreshing == true)
        }
    }

    /**
     * Runs from onViewCreated and again on tablets after a configuration change. It therefore
     * swaps out the item decoration instead of adding another one.
     */
    private fun setupGrid() {
        hideRootView()
        // Integer division of the display width by one column plus both margins. For example, 1080
        // / (300 + 2 * 20) gives 3 columns; a narrower window still gets one.
        columnCount = (ViewHelper.getDisplaySize(requireActivity())[0] /
                (resources.getDimension(R.dimen.gridshelf_col_width).toInt() +
                        resources.getDimension(R.dimen.gridshelf_col_margins).toInt() * 2)).coerceAtLeast(1)

        val layoutManager = GridLayoutManager(activity, columnCount)
        // When GRIDSHELF_HIGHLIGHT_FIRST_ROW is true, span sizes come from HeroSpanSizeLookup for
        // the current column count. Otherwise every item takes one span.
        if (assetsHelper.getPropertyAsBoolean(
                "GRIDSHELF_HIGHLIGHT_FIRST_ROW",
                "false"
            )
        ) {
            layoutManager.spanSizeLookup = HeroSpanSizeLookup(columnCount)
        }

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter

        // Removing the previous decoration first stops its offsets from adding up when the grid is
        // set up again.
        if (itemDecoration != null) {
            binding.recyclerView.removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = GridItemDecoration(
            spanCount = columnCount,
            spacing = resources.getDimension(R.dimen.gridshelf_col_margins).toInt(),
            highlightFirstRow = assetsHelper.getPropertyAsBoolean("GRIDSHELF_HIGHLIGHT_FIRST_ROW", "false")
        )

        binding.recyclerView.addItemDecoration(itemDecoration!!)

        // Skipped when paginationState is null, so no endless scroll listener is attached in that
        // case.
        paginationState?.apply {
            binding.recyclerView.addOnScrollListener(
                EndlessScrollListener(
                    layoutManager,
                    this,
                    columnCount
                )
            )
        }

        // A pull-to-refresh reloads from the start. loadIssues sees the spinner running and treats
        // the load as a refresh.
        binding.refreshLayout.setOnRefreshListener {
            loadIssues(false)
        }
    }

    /**
     * Both callbacks reload the shelf from the start. Only the second one first stores the picked
     * date in selectedDate, so the next picker opens with that date.
     */
    fun openDatePicker() {
        val archiveCalendarDialog = DatePickerFragment.create(selectedDate, archiveDate)

        // shows the dialog only once, a second call is logged and ignored
        archiveCalendarDialog.initDialogFragment(
            requireActivity().supportFragmentManager,
            {
                loadIssues(false)
            },
            { date ->
                this.selectedDate = date
                loadIssues(false)
            }
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.w("GridShelfFragment -> onConfigurationChanged")
        // Only tablets recompute the column count here for the new width. On phones, the count
        // from onViewCreated stays.
        if (isTablet) {
            setupGrid()
        }
    }

    override val title: String get() = shelfTitle ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before any @Inject field is read, so it follows directly after
        // super.onCreate.
        fragmentComponent.inject(this)
        // The callback appends the next page through loadIssues(true).
        paginationState = PaginationState { loadIssues(true) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GridshelfBinding.inflate(inflater, container, false)
        isTablet = resources.getBoolean(R.bool.isTablet2)
        pageSize = 15

        // Without arguments, the defaults stay as they are. A missing key gives -1 for
        // rowConfigId, a null title and false for both flags.
        arguments?.let {
            rowConfigId = it.getInt("BUNDLE_GRIDSHELF_ROWCONFIGID", -1)
            shelfTitle = it.getString("BUNDLE_GRIDSHELF_TITLE", null)
            isOpenedFromDashboard =
                it.getBoolean("BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD", false)
            openDatePicker = it.getBoolean("BUNDLE_GRIDSHELF_OPENDATEPICKER", false)
        }

        if (requireActivity() is MainActivity) {
            // inside MainActivity the row config id is handed over through the back stack entry
            findNavController().currentBackStackEntry?.savedStateHandle
                ?.get<Int>("rowConfigId")?.let {
                    rowConfigId = it
                    // Writing the id into the arguments keeps it for a later view creation, after
                    // the saved-state entry below has been removed.
                    arguments?.putInt("BUNDLE_GRIDSHELF_ROWCONFIGID", it)
                }
            // Removing the entry means the handed-over id is applied only once.
            findNavController().currentBackStackEntry?.savedStateHandle?.remove<Int>("rowConfigId")
        }

        Timber.d(
            "GridShelfFragment -> rowConfigId:$rowConfigId, shelfTitle:$shelfTitle, isOpenedFromDashboard:$isOpenedFromDashboard, openDatePicker:$openDatePicker"
        )

        // Attached before the view is returned, so that the helpers reading presenter.view can
        // reach this fragment.
        gridShelfPresenter.attachView(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Afterwards paginationState and _binding are null, and binding must not be read until
        // onCreateView runs again.
        adapter.unregisterSubscriptions()
        gridShelfPresenter.detachView()
        paginationState = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            resume()
        }
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.Gridshelf))

        // Reloads when the grid is empty or when more than 900000 ms, which is 15 minutes, have
        // passed since the last stored check. For example, 16 minutes after the last check it
        // reloads and stores the current time again.
        if ((adapter.issues.size == 0) || System.currentTimeMillis() - preferencesHelper.getLastCheckRestGridshelf() > 900000L) {
            preferencesHelper.updateLastCheckRestGridshelf()
            Timber.d("GridShelfFragment -> 15 minutes passed, do call again")
            loadIssues(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreate already made one. This case covers a view recreated after onDestroyView cleared
        // it.
        if (paginationState == null) {
            paginationState = PaginationState { loadIssues(true) }
        }

        // The provider is tied to the view's lifecycle and is active only while the view is
        // resumed.
        requireActivity().addMenuProvider(
            BookmarksMenuProvider(this, 0),
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )

        // Runs after paginationState exists, so the endless scroll listener gets attached.
        setupGrid()
    }

    companion object
}
