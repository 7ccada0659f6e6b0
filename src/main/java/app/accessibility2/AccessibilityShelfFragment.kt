/*
 * Shows the accessibility shelf, a list of issues fed by an injected presenter. Dependencies are
 * fetched in onCreate, the list and its click handling are built in onCreateView, and
 * onViewCreated attaches the presenter before starting two independent loads. The presenter's
 * results come back through extension functions that cast its view to this fragment and write its
 * issues and adapter. Each resume refreshes download flags for issues already loaded and sends a
 * statistics event, and connectivity changes hide or show the shelf container.
 */
package app.accessibility2

import app.common.MainBaseFragment
import at.apa.pdfwlclient.data.model.AccessibilityIssue
import app.common.IssueDetailPresenter
import app.issue.open.IssueOpenController
import android.content.Intent
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import app.widgetstate.AccessibilityShelfListBinding as DashboardWidgetBinding
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.di.AppComponent
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import at.apa.pdfwlclient.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

class AccessibilityShelfFragment : MainBaseFragment(), AccessibilityShelfView {

    lateinit var accessibilityShelfPresenter: AccessibilityPresenter
    lateinit var binding: DashboardWidgetBinding
    /**
     * Null until onCreateView runs; the presenter's update reaches it through a safe call, so a
     * result arriving earlier only updates issues.
     */
    override var adapter: AccessibilityIssueAdapter? = null
    /**
     * Empty until the presenter delivers the first load; onResume reads it to decide whether flags
     * need refreshing.
     */
    override var issues : List<AccessibilityIssue> = listOf()

    companion object {
        const val defaultIndex = 0
    }

    override val screenName: String get() {
        return "MAIN_ACCESSIBILITYSHELF"
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // INVISIBLE keeps the container's space in the layout, so restoring it later does not
        // shift the screen.
        binding.shelfContainer.visibility = View.INVISIBLE
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.shelfContainer.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val provider = fragmentComponent

        val app = provider.appComponent

        viewUtil = app.viewHelperProvider.get()
        // The cast throws if the component yields a presenter of another type.
        mainBaseFragmentPresenter = provider.componentHolder.provider11.get() as IssueDetailPresenter
        navigationHandler = app.issueOpenManagerProvider.get()
        preferencesHelper = app.preferenceStoreProvider.get()
        statsManager = app.statisticsManagerProvider.get()
        authViewManager = app.authFlowManagerProvider.get()
        maintenanceHandler = app.dateHelperProvider.get()
        navigator = app.dataManagerProvider.get()
        issueOpenActivityHandler = provider.issueOpenControllerProvider.get() as IssueOpenController
        urlHelper = app.urlHelperProvider.get()
        // Must be set here, before onViewCreated attaches this fragment to it.
        accessibilityShelfPresenter = provider.componentHolder.provider14.get() as AccessibilityPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment returns the root and the
        // framework adds it.
        binding = DashboardWidgetBinding.inflate(layoutInflater, container, false)
        val issueAdapter = AccessibilityIssueAdapter(this)
        this.adapter = issueAdapter
        with(binding.issueList) {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = issueAdapter
            val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // The divider is added only when the drawable resolves, so without it the list has no
            // dividers at all.
            context.getDrawable(R.drawable.divider)?.let {
                divider.setDrawable(it)
                addItemDecoration(divider)
            }
        }
        // ActionHandler's kind 1 (R8 merged it with a dozen unrelated callbacks), moved in: issues
        // with an accessible version open in the accessibility screen, the others as usual.
        issueAdapter.onIssueClick = {
            if (it.isDownloaded) {
                val intent = Intent(requireActivity(), AccessibilityIssueActivity::class.java)
                intent.putExtra("EXTRA_ISSUE_ID", it.issueId)
                startActivity(intent)
            } else {
                openIssue(it.issueId)
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops the presenter from reaching this fragment once its binding no longer
        // matches a live view.
        accessibilityShelfPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        // On the first resume the loads started in onViewCreated usually have not finished, so
        // this runs mainly on later resumes.
        if(issues.isNotEmpty()) {
            lifecycleScope.launch {
                accessibilityShelfPresenter.updateDownloadedFlags(issues)
            }
        }
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.AccessibilityShelf))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attach first: results are handed over only while a view is attached, so loading before
        // this would drop them.
        accessibilityShelfPresenter.attachView(this)

        lifecycleScope.launch {
            accessibilityShelfPresenter.loadFirstCalviTraRowIssues()
        }

        // A separate coroutine, so this load does not wait for the first-row load and either may
        // finish first.
        lifecycleScope.launch {
            accessibilityShelfPresenter.loadPageData()
        }
    }

    override val title: String get() {
        return getString(R.string.title_fragment_shelf_accessibility_positive)
    }
}
