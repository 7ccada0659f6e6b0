package at.apa.pdfwlclient.ui.search

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.R
import data.DataManager
import app.feed.DashboardBinding
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import listeners.SearchQueryListener
import timber.log.Timber
import app.model.api.ArchiveCriteriaResponse
import app.calvitra.ItemSpacingDecoration
import app.mvp.BaseActivity
import paging.LoadMoreAdapter
import app.search.CurrentFilter
import app.search.SearchActivityHolder
import search.SearchPresenter
import search.SearchScope
import searchresult.SearchResultAdapter
import app.shelf.EndlessScrollListener
import app.stats.DefaultStatsWrapper
import app.stats.StatisticsManager
import stats.StatsEventType

/**
 * Search screen that shows results for one of three scopes (all local issues, one local issue, or
 * the global archive) and hands query, filter and paging work to the presenter.
 */
class SearchActivity : BaseActivity(), SearchActivityHolder {
    @Inject
    lateinit var searchPresenter: SearchPresenter

    @Inject
    lateinit var statsManager: StatisticsManager

    @Inject
    lateinit var preferences: IssueOpenManager

    @Inject
    lateinit var repository: IssueOpenController

    @Inject
    lateinit var appConfig: DataManager

    internal lateinit var binding: DashboardBinding

    private var scrollListener: EndlessScrollListener? = null
    private var isTablet: Boolean = false
    private var mDefaultPadding: Int = 0
    private var mRightPadding: Int = 0
    private var mLeftPadding: Int = 0
    private var hasMultipleIssues: Boolean = false
    private var results: List<SearchResult>? = null
    private var searchScope: SearchScope = SearchScope.LOCAL_ALL
    private var currentFilter: CurrentFilter? = null
    private var previousFilter: CurrentFilter? = null
    private var tracker: ArchiveCriteriaResponse? = null
    private var searchQuery: String? = null
    private var issueId: String? = null
    private var issueName: String? = null
    private var resultsAdapter: SearchResultAdapter? = null
    private var itemDecoration: ItemSpacingDecoration? = null
    private var loadMoreAdapter: LoadMoreAdapter? = null

    override fun onInternetConnectionChanged(connected: Boolean, forceRefresh: Boolean) {
        super.onInternetConnectionChanged(connected, forceRefresh)
        val adapter = resultsAdapter
        // A connection change only triggers a refresh while there is nothing to show; once the
        // adapter holds any result the list is left as it is so it does not reload under the user.
        if (adapter != null && adapter.items.size != 0) return

        lifecycleScope.launch {
            searchPresenter.refreshOnConnectionChange(connected, forceRefresh)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activityComponent = activityComponent
        val appComponent = activityComponent.appComponent
        dateUtil = appComponent.dateHelper.get()
        loginHelper = appComponent.aboLoginManager.get()
        authViewManager = appComponent.authFlowManager.get()
        viewUtil = appComponent.viewHelper.get()
        
        searchPresenter = activityComponent.holder.searchPresenter.get()
        val styleHelper = appComponent.assetsHelper.get()
        
        statsManager = appComponent.statisticsManager.get()
        preferences = appComponent.issueOpenManager.get()
        repository = activityComponent.componentProvider.get()
        appConfig = appComponent.dataManager.get()

        binding = DashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyStatusBarStyle(binding.toolbar)
        isTablet = resources.getBoolean(R.bool.uiIsTablet)

        // Calculate screen width and content padding
        val mScreenWidth = viewUtil.getDisplaySize(this)[0]
        val tabletWidth = resources.getDimension(R.dimen.tablet_content_width).toInt()
        mDefaultPadding = resources.getDimension(R.dimen.content_padding_margin).toInt()

        if (isTablet) {
            // On tablets the content is centred by splitting the spare width evenly, e.g. a 1200
            // px screen with 800 px content width gives 200 px on each side. If the screen is
            // narrower than the content width this value is negative.
            val padding = (mScreenWidth - tabletWidth) / 2
            mLeftPadding = padding
            mRightPadding = padding
        } else {
            mLeftPadding = mDefaultPadding
            mRightPadding = mDefaultPadding
        }
        Timber.d(
            "calculateContentPadding: mScreenWidth=$mScreenWidth, tabletWidth=$tabletWidth, mLeftPadding=$mLeftPadding, mRightPadding=$mRightPadding"
        )
        
        // Extract parameters from intent
        searchQuery = intent.getStringExtra("BUNDLE_SEARCH_QUERY")
        issueId = intent.getStringExtra("BUNDLE_SEARCH_ISSUEID")
        issueName = intent.getStringExtra("BUNDLE_SEARCH_ISSUENAME")
        
        // Attach presenter
        searchPresenter.attachView(this)
        val presenter = searchPresenter
        presenter.registerJob("IssueEvent") { jsonObject ->
            presenter.onIssueEvent(jsonObject)
        }
        
        // Set up toolbar
        setSupportActionBar(binding.toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.n(true)
            supportActionBar.p(false)
        }
        
        // Apply custom colors to the SearchView text
        val searchViewText = binding.searchView.findViewById<EditText?>(androidx.appcompat.R.id.search_src_text)
        if (searchViewText != null) {
            searchViewText.setTextColor(getColor(R.color.white))
        }
        if (searchViewText != null) {
            searchViewText.setHintTextColor(getColor(R.color.white50))
        }

        // Start the initial search
        lifecycleScope.launch {
            searchPresenter.initialSearch()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.search_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        searchPresenter.detachView()
        loadMoreAdapter = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            finish()
        } else if (itemId == R.id.filterAction) {
            // Filter options need the network, so offline the user gets an error message instead
            // of an empty filter sheet.
            if (!internetConnected) {
                showErrorMessage(R.string.connectionFilterError)
            } else {
                lifecycleScope.launch {
                    searchPresenter.showFilterOptions()
                }
            }
        }
        // The home item calls finish() and still falls through to the superclass, so both branches
        // return whatever the base handling decides.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val filterItem = menu.findItem(R.id.filterAction)
        // The filter action is offered only once a filter has been received and a query exists,
        // since onFilterChanged can only search again when searchQuery is set.
        val isFilterVisible = currentFilter != null && searchQuery != null
        viewUtil.setItemVisible(filterItem, isFilterVisible)

        viewUtil.tintMenuIcons(this, menu, R.color.menu_icon_tint)

        return true
    }

    override fun onResume() {
        super.onResume()
        // Send search statistic based on whether this is an issue-specific search
        if (issueId != null && issueId!!.isNotEmpty() && issueName != null && issueName!!.isNotEmpty()) {
            statsManager.sendStatistic(
                DefaultStatsWrapper(StatsEventType.SearchInIssue)
            )
        } else {
            statsManager.sendStatistic(
                DefaultStatsWrapper(StatsEventType.Search)
            )
        }
    }

    private fun scrollToTop() {
        binding.resultsRecyclerView.smoothScrollToPosition(0)
    }

    private fun showLocalResults(searchResults: ArrayList<SearchResult>) {
        Timber.d("showLocalSearchResult")
        var resultCount: Int
        val maxResults: Int

        maxResults = resources.getInteger(R.integer.maxIssues)
        resultCount = searchResults.size

        // Limit results for search screens
        if (resultCount >= maxResults) {
            showErrorMessage(R.string.maxResultsNotice)
            resultCount = maxResults
            if (resultsAdapter != null) {
                // take copies the first maxResults items into a new list, so the caller's list is
                // not changed.
                val limitedResults = searchResults.take(maxResults)
                resultsAdapter!!.items = limitedResults.toMutableList()
                resultsAdapter!!.highlightQuery = searchQuery ?: ""
            }
        } else if (resultsAdapter != null) {
            resultsAdapter!!.items = searchResults
            resultsAdapter!!.highlightQuery = searchQuery ?: ""
        }

        if (resultsAdapter != null) {
            resultsAdapter!!.notifyDataSetChanged()
        }

        // Update results count text
        val countText: String
        countText = if (searchScope == SearchScope.LOCAL_ISSUE)
            getString(R.string.intra_issue_results_count, resultCount.toString())
        else
            getString(R.string.search_page_results_count, resultCount.toString())
        binding.resultsCountText.text = countText
        binding.resultsCountText.visibility = View.VISIBLE

        // Hide filter layout when showing results
        binding.filterScrollView.visibility = View.GONE

        // Visibility is driven by what the adapter actually holds, which is 0 when no adapter
        // exists yet, so a search that arrives before a scope is set shows the no-results layout.
        updateLayoutVisibility(if (resultsAdapter != null) resultsAdapter!!.items.size else 0)

        // Only for searches across all local issues
        if (searchScope == SearchScope.LOCAL_ALL) {
            lifecycleScope.launch {
                searchPresenter.showScopeResults()
            }
        }
    }

    private fun updateLayoutVisibility(itemCount: Int) {
        if (itemCount <= 0) {
            binding.noResultsLayout.visibility = View.VISIBLE
            binding.filterScrollView.visibility = View.GONE
            binding.emptyStateLayout.visibility = View.GONE
            binding.resultsRecyclerView.visibility = View.GONE
        } else {
            binding.noResultsLayout.visibility = View.GONE
            binding.emptyStateLayout.visibility = View.GONE
            binding.filterScrollView.visibility = View.VISIBLE
            binding.resultsRecyclerView.visibility = View.VISIBLE
        }
    }

    private fun hideEmptyState() {
        binding.emptyStateLayout.visibility = View.GONE
    }

    fun onFilterChanged(currentFilter: CurrentFilter) {
        Timber.d("Search -> onFilterChanged: $currentFilter")
        this.currentFilter = currentFilter

        val query = searchQuery
        if (query != null) {
            // The search reruns only when a query already exists; with no query the new filter is
            // just stored for the next search.
            lifecycleScope.launch {
                searchPresenter.searchLocalIssues(query, currentFilter)
            }
        }
    }

    private fun setSearchScope(scope: SearchScope) {
        this.searchScope = scope
        
        // Keep SearchView always expanded
        binding.searchView.onActionViewExpanded()
        
        // Set UI texts based on scope
        when (scope) {
            SearchScope.GLOBAL_ARCHIVE -> {
                lifecycleScope.launch {
                    searchPresenter.loadSearchOptions()
                }
                
                if (hasMultipleIssues)
                    binding.searchView.queryHint = getString(R.string.search_overview_hint_issue)
                else
                    binding.searchView.queryHint = getString(R.string.search_overview_hint_all_issues)
                
                // Set no results texts
                binding.noResultsTitle.text = getString(R.string.search_no_results_title)
                binding.noResultsMessage.text = getString(R.string.search_no_results_message)
                
                // Hide no results layout for global search
                binding.noResultsLayout.visibility = View.GONE
            }
            SearchScope.LOCAL_ALL -> {
                // Update header and search UI
                binding.searchView.queryHint = getString(R.string.search_hint_global)
                
                // Set empty state texts
                binding.emptyTitle.text = getString(R.string.search_empty_global_title)
                binding.emptySubtitle.text = getString(R.string.search_empty_global_subtitle)
                
                // Set no results texts
                binding.noResultsTitle.text = getString(R.string.search_no_results_global_title)
                binding.noResultsMessage.text = getString(R.string.search_no_results_global_message)
                
                // Show empty state for global search
                binding.emptyStateLayout.visibility = View.VISIBLE
                binding.noResultsLayout.visibility = View.GONE
            }
            SearchScope.LOCAL_ISSUE -> {
                // Update header and search UI
                binding.searchView.queryHint = getString(R.string.search_hint_issue, issueName)
                
                // Set empty state texts
                binding.emptyTitle.text = getString(R.string.search_empty_intra_issue_title)
                binding.emptySubtitle.text = getString(R.string.search_empty_intra_issue_subtitle)
                
                // Set no results texts
                binding.noResultsTitle.text = getString(R.string.intra_issue_search_no_results_title)
                binding.noResultsMessage.text = getString(R.string.intra_issue_search_no_results_message)
                
                // Show empty state for intra-issue search
                binding.emptyStateLayout.visibility = View.VISIBLE
                binding.noResultsLayout.visibility = View.GONE
            }
        }
        
        // Listen for query input in this scope
        binding.searchView.setOnQueryTextListener(SearchQueryListener(this, scope, false))

        // Recreate adapter for the new scope
        resultsAdapter = SearchResultAdapter(scope)
        binding.resultsRecyclerView.setLayoutManager(LinearLayoutManager(binding.resultsRecyclerView.context))
        binding.resultsRecyclerView.setHasFixedSize(true)
        binding.resultsRecyclerView.setAdapter(resultsAdapter)

        // Set the click listener after adapter is assigned
        if (resultsAdapter != null) {
            resultsAdapter!!.onItemClick = { result ->
                searchPresenter.onSearchResultClick(result)
            }
        }

        // Configure infinite scrolling for the archive scope
        if (scope == SearchScope.GLOBAL_ARCHIVE) {
            // Paging exists only for the archive scope. The threshold of 4 is handed to
            // EndlessScrollListener together with the load-more adapter that calls the presenter.
            loadMoreAdapter = LoadMoreAdapter { searchPresenter.loadMoreGlobalResults() }
            scrollListener = EndlessScrollListener(
                binding.resultsRecyclerView.layoutManager as LinearLayoutManager,
                loadMoreAdapter!!,
                4
            )
            binding.resultsRecyclerView.addOnScrollListener(scrollListener!!)
        } else if (scrollListener != null) {
            binding.resultsRecyclerView.removeOnScrollListener(scrollListener!!)
        }

        // Set up item decorations
        if (itemDecoration != null) {
            binding.resultsRecyclerView.removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = ItemSpacingDecoration(this)
        binding.resultsRecyclerView.addItemDecoration(itemDecoration!!)

        // If there was a previous query, search again
        if (scope == SearchScope.LOCAL_ALL && searchQuery != null) {
            // Switching to all local issues resubmits the existing query, so the user sees results
            // for the new scope without typing again.
            binding.searchView.setQuery(searchQuery!!, true)
        }

    }

    companion object Constants {
        const val INITIAL_VALUE: Int = 0
    }
}
