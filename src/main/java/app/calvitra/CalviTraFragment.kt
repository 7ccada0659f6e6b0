/*
 * Shows a vertical list of issue rows that CalviTraPresenter fills in, acting as the presenter's
 * view through its public binding and injected row adapter. The lifecycle order matters: onCreate
 * injects the fields, onCreateView inflates the binding, onViewCreated attaches the presenter and
 * wires the list, onResume may start a load, and onDestroyView tears this down in reverse.
 * Connectivity callbacks swap between the list and an error layout in simpleRow.rootAlt. Swipe
 * refresh, refreshContent and RegionChanged all reload with loadCalviTraRows(true).
 */
package app.calvitra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreen
import app.common.MainBaseFragment
import app.widgetstate.FragmentCalvitraBinding as DashboardWidgetBinding
import state.AppEvent as GeneralEvent
import state.RegionChanged
import app.issues2.IssueActionListener
import kotlinx.coroutines.launch
import app.model.api.IssueResponse
import app.settings.AssetsHelper
import app.push.Widget
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import timber.log.Timber
import app.util.DialogStyle
import app.util.ViewHelper
import javax.inject.Inject

class CalviTraFragment : MainBaseFragment(), CalviTraView,
    IssueActionListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the presenter reads it directly to
     * stop the swipe indicator.
     */
    @JvmField
    var binding: DashboardWidgetBinding? = null
    override val title: String
        get() = getString(R.string.calvitra)

    override fun onInternetConnected() {
        super.onInternetConnected()
        // The list is restored on every reconnect, whether or not the error layout was shown.
        binding!!.simpleRow.rootAlt.visibility = View.GONE
        binding!!.recyclerView.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The error layout replaces the list only when nothing has loaded yet, so rows already
        // shown stay visible offline.
        if (calviTraRowAdapter.isFirstRowEmpty()) {
            hideRootView()
            ViewHelper.bindErrorLayout(
                DialogStyle.wideStyle,
                binding!!.simpleRow.rootAlt
            )
            binding!!.simpleRow.rootAlt.visibility = View.VISIBLE
            binding!!.recyclerView.visibility = View.INVISIBLE
        }
    }

    override val screenName: String get() = "MAIN_CALVITRA"

    @Inject
    lateinit var calviTraPresenter: CalviTraPresenter

    @Inject
    lateinit var calviTraRowAdapter: CalviTraRowAdapter

    @Inject
    lateinit var assetsHelper: AssetsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated and onResume, which read the lateinit fields; reading them
        // uninjected throws UninitializedPropertyAccessException.
        fragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DashboardWidgetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Row subscriptions are released before the presenter detaches and the binding is dropped.
        for (holder in calviTraRowAdapter.boundAdapters) holder.unregisterSubscriptions()
        calviTraPresenter.detachView()
        // Cleared last, after detaching, so no later presenter call reaches a destroyed view
        // through this binding.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.Calvitra))
        // shouldInvokeRestCall also stores the current time when it returns true, so each resume
        // that triggers a load restarts the 15-minute window.
        if (calviTraPresenter.shouldInvokeRestCall(calviTraRowAdapter.isFirstRowEmpty())) calviTraPresenter.onFetchingDataNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before any load can start, because loads run through the presenter's view.
        calviTraPresenter.attachView(this)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.adapter = calviTraRowAdapter
        calviTraRowAdapter.callbacks = { rowConfig ->
            // A row without a category opens nothing.
            rowConfig.categoryId?.let { GridShelfActivity.start(requireActivity(), it, rowConfig.title, false, false) }
        }
        binding!!.recyclerView.addItemDecoration(CalviTraRowDecoration(this@CalviTraFragment))
        binding!!.recyclerView.addOnItemTouchListener(ScrollStopTouchListener())
        binding!!.swipeRefresh.setOnRefreshListener { refreshContent() }
    }

    override fun refreshContent() {
        // The true flag skips showing the root view; the presenter stops the swipe indicator when
        // loading ends.
        lifecycleScope.launch {
            calviTraPresenter.loadCalviTraRows(true)
        }
    }

    override fun onGeneralEvent(event: GeneralEvent) {
        if (event is RegionChanged) {
            Timber.i("GeneralEvent -> collect RegionChanged in MAIN_CALVITRA -> refresh")
            lifecycleScope.launch {
                calviTraPresenter.loadCalviTraRows(true)
            }
        }
    }

    override fun onIssueSelected(position: Int, issue: IssueResponse, widget: Widget?) {
        Timber.d("$screenName -> IssueViewHolder -> onIssueClick $position")
        // Long click opens the issue the same way as a normal click.
        onIssueClick(issue, true)
    }

    override fun onIssueLongClick(position: Int, issue: IssueResponse) {
        Timber.d("$screenName -> IssueViewHolder -> onIssueLongClick $position")
        onIssueClick(issue, true)
    }

    override fun onIssueDebugInfo(issue: IssueResponse) {
        DebugInfoScreen.showDebugInfo(requireActivity(), issue)
    }
}
