/*
 * Shows a vertical list of shelf rows. The injected MultishelfPresenter loads the rows and calls
 * back into this fragment as its view. The presenter is attached in onViewCreated and detached in
 * onDestroyView, so its callbacks (onRowAdded, clearRows, hideRefreshing) reach the view binding
 * only while it exists. Row loading starts on a region change, when the presenter asks for data,
 * on pull-to-refresh and when maintenance is hidden. A tap on a row header opens a grid shelf for
 * that category, and a tap on an issue is passed on to the base fragment's issue handling.
 */
package at.apa.pdfwlclient.ui.main.calvitra

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import assets.AssetsHelper
import databinding.MultishelfBinding
import events.GeneralEvent
import issues.IssueClickListener
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import shelf.LoginHelper
import shelf.MultishelfPresenter
import shelf.MultishelfRowAdapter
import statistics.StatsEventWrapper
import util.ViewStateUtil.ViewState

/**
 * This fragment shows all data:
 * - Issues Cover lists
 *
 * @see MultishelfPresenter
 */
class CalviTraFragment : MainBaseFragment(),
    LoginHelper,
    IssueClickListener {

    @Inject
    lateinit var calviTraRowAdapter: MultishelfRowAdapter

    @Inject
    lateinit var calviTraPresenter: MultishelfPresenter

    @Inject
    lateinit var assetsHelper: AssetsHelper

    private var binding: MultishelfBinding? = null

    // This property is only valid between onCreateView and onDestroyView
    private val requireBinding get() = binding!!

    /**
     * Only RegionChanged is handled; the rows are reloaded so they match the new region, and every
     * other event is ignored.
     */
    override fun onEventReceived(event: GeneralEvent) {
        if (event is GeneralEvent.RegionChanged) {
            Timber.i("GeneralEvent -> collect RegionChanged in MAIN_CALVITRA -> refresh")
            lifecycleScope.launch {
                calviTraPresenter.loadRows(false)
            }
        }
    }

    override fun getScreenName() = "MAIN_CALVITRA"

    override fun getTitle() = getString(R.string.bottombar_menu_calvitra)

    //region IssueClickListener methods

    override fun onIssueClick(
        position: Int,
        issueResponse: IssueResponse,
        widget: DashboardWidget?,
    ) {
        Timber.d("IssueViewHolder -> onIssueClick $position")
        onIssueClick(issueResponse, true)
    }

    /**
     * A long press does exactly what a normal click does.
     */
    override fun onIssueLongClick(position: Int, issueResponse: IssueResponse) {
        Timber.d("IssueViewHolder -> onIssueLongClick $position")
        onIssueClick(issueResponse, true)
    }

    override fun onDebugInfoClick(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    //endregion IssueClickListener methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run here, before onViewCreated reads the adapter, presenter and assets
        // helper; reading a lateinit field before that throws.
        component.inject(this)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu, so only this screen's menu entries are shown.
        menu.clear()
        inflater.inflate(R.menu.menu_calvitra, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = MultishelfBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    /**
     * The adapter and presenter are released before the binding is set to null, because presenter
     * callbacks read requireBinding, and that would throw once the binding is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        calviTraRowAdapter.release()
        calviTraPresenter.detachView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        calviTraPresenter.attachView(this)

        requireBinding.calvitraRowsRecyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(true)
            adapter = calviTraRowAdapter
        }
        // Rows without a categoryId are ignored and open nothing.
        calviTraRowAdapter.setOnRowClickListener { calviTraRowConfig ->
            calviTraRowConfig.categoryId?.toInt()?.let {
                GridShelfActivity.start(
                    requireActivity(), it,
                    calviTraRowConfig.title, false, false
                )
            }
        }

        // The decoration also changes row backgrounds, so it runs again on every layout pass over
        // each visible child.
        val decoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                //this sets the large space at the end of the recycler view
                val position = parent.getChildAdapterPosition(view)
                // Only the last adapter item gets a bottom offset. For example, with 5 items, the
                // row at position 4 gets 32 pixels of space below it.
                if (state.itemCount - 1 == position) {
                    outRect[0, 0, 0] = 32
                }
                // Views are recycled between positions, so any row other than 0 is reset to
                // transparent; otherwise a view that once showed row 0 could keep the highlight
                // color.
                if (assetsHelper.isFirstRowHighlighted()) {
                    if (position == 0) {
                        view.setBackgroundColor(
                            ContextCompat.getColor(
                                requireBinding.root.context,
                                R.color.calvitra_highlight_firstrow
                            )
                        )
                    } else {
                        view.setBackgroundColor(
                            ContextCompat.getColor(
                                requireBinding.root.context,
                                android.R.color.transparent
                            )
                        )
                    }
                }
            }
        }
        requireBinding.calvitraRowsRecyclerView.addItemDecoration(decoration)
        // Stops a settling fling when a finger touches down, and the touch is not intercepted, so
        // the tap still reaches the row.
        requireBinding.calvitraRowsRecyclerView.addOnItemTouchListener(CalviTraTouchListener())

        requireBinding.calvitraRowsRefreshLayout.setOnRefreshListener {
            lifecycleScope.launch {
                calviTraPresenter.loadRows(true)
            }

            // launch does not wait for loadRows, so the maintenance dialog check runs straight
            // after the reload is started, not after it finishes.
            showMaintenanceDialog()
        }
    }

    override fun onHideFragment() {
        super.onHideFragment()
    }

    override fun hideRefreshing() {
        if (requireBinding.calvitraRowsRefreshLayout.isRefreshing) {
            requireBinding.calvitraRowsRefreshLayout.isRefreshing = false
        }
    }

    override fun onFetchingDataNeeded() {
        Timber.d("onFetchingDataNeeded()")
        lifecycleScope.launch {
            calviTraPresenter.loadRows(false)
        }
    }

    override fun onRowAdded(calviTraRowConfig: CalvitraRowConfig) {
        calviTraRowAdapter.addRow(calviTraRowConfig)
        // The inserted index is size - 1, which matches the new row only if addRow appends it to
        // the end of the list.
        calviTraRowAdapter.notifyItemInserted(calviTraRowAdapter.getRows().size - 1)
    }

    override fun onShowFragment() {
        super.onShowFragment()
        statsManager.track(StatsEventWrapper(StatsEvent.Calvitra))
        // Passes whether any rows are loaded yet, so the presenter can decide if data has to be
        // fetched.
        calviTraPresenter.onViewShown(calviTraRowAdapter.isEmpty())
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        requireBinding.footerHolder.noconnection.visibility = View.GONE
        requireBinding.calvitraRowsRecyclerView.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // When rows are already shown, losing the connection leaves them visible; the
        // no-connection footer replaces the list only when there is nothing to show.
        if (calviTraRowAdapter.isEmpty()) {
            viewUtil.showState(
                ViewState.NO_CONNECTION,
                requireBinding.footerHolder.noconnection
            )
            requireBinding.footerHolder.noconnection.visibility = View.VISIBLE
            requireBinding.calvitraRowsRecyclerView.visibility = View.INVISIBLE
        }
    }

    override fun onMaintenanceHidden() {
        lifecycleScope.launch {
            calviTraPresenter.loadRows(false)
        }
    }

    override fun clearRows() {
        calviTraRowAdapter.clearRows()
    }

    companion object {
        fun newInstance() = CalviTraFragment()
    }
}
