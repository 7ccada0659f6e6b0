package app.accessibility2

import app.common.MainBaseFragment
import app.article2.Issue
import app.widget.config.IssueAdapter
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

/**
 * Accessible shelf screen: a vertical list of issues fed by the AccessibilityPresenter.
 */
class AccessibilityShelfFragment : MainBaseFragment(), AccessibilityShelfView {

    lateinit var accessibilityShelfPresenter: AccessibilityPresenter
    lateinit var binding: DashboardWidgetBinding
    var adapter: IssueAdapter? = null
    var issues : List<Issue> = listOf()

    companion object {
        // Not read anywhere in this class.
        const val defaultIndex = 0
    }

    override fun getScreenName(): String {
        return "MAIN_ACCESSIBILITYSHELF"
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // INVISIBLE keeps the layout size, so the screen does not jump when the connection
        // returns.
        binding.shelfContainer.visibility = View.INVISIBLE
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.shelfContainer.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dependencies are pulled from the fragment component by hand; every field set here must
        // be assigned before the base class uses it.
        val provider = getFragmentComponent()

        val app = provider.items as AppComponent

        viewUtil = app.viewUtilProvider.get()
        mainBaseFragmentPresenter = provider.link.mainBaseFragmentPresenterProvider.get()
        navigationHandler = app.navigationHandlerProvider.get()
        preferencesHelper = app.preferencesHelperProvider.get()
        statsManager = app.statsManagerProvider.get()
        authViewManager = app.authViewManagerProvider.get()
        maintenanceHandler = app.maintenanceHandlerProvider.get()
        navigator = app.navigatorProvider.get()
        issueOpenActivityHandler = provider.url.get()
        urlHelper = app.urlHelperProvider.get()
        accessibilityShelfPresenter = provider.link.accessibilityShelfPresenterProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding is assigned here and used by the connection callbacks, which therefore must not
        // run before the view exists.
        binding = DashboardWidgetBinding.inflate(layoutInflater, container, false)
        val issueAdapter = IssueAdapter(this)
        this.adapter = issueAdapter
        with(binding.issueList) {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = issueAdapter
            val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // If the divider drawable is missing, no divider is added at all.
            context.getDrawable(R.drawable.divider)?.let {
                divider.setDrawable(it)
                addItemDecoration(divider)
            }
        }
        issueAdapter.onIssueClick = ActionHandler(1, this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter so coroutines finishing later do not touch a destroyed view.
        accessibilityShelfPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        // Skips the refresh on the first resume, before any issues have loaded.
        if(issues.isNotEmpty()) {
            lifecycleScope.launch {
                accessibilityShelfPresenter.updateDownloadedFlags(issues)
            }
        }
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.AccessibilityShelf))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attach before launching the loads, since both report back through the view.
        accessibilityShelfPresenter.attachView(this)

        // The two loads run in separate coroutines, so their results may arrive in either order.
        lifecycleScope.launch {
            accessibilityShelfPresenter.loadFirstCalviTraRowIssues()
        }

        lifecycleScope.launch {
            accessibilityShelfPresenter.loadPageData()
        }
    }

    override fun getTitle(): String {
        return getString(R.string.title_fragment_shelf_accessibility_positive)
    }
}
