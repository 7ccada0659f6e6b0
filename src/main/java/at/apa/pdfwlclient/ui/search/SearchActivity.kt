/*
 * Hosts the search screen for the three scopes in SearchScope: a single local issue, all local
 * issues and the online archive. onCreate wires its collaborators from the DI components, works
 * out content padding, reads the query and issue extras and attaches the presenter before the
 * first initSearchType call. setSearchScope, an override from SearchActivityHolder, then rebuilds
 * the scope's texts, query listener, adapter, scroll paging and spacing. Local hits arrive through
 * showLocalResults, which fills the adapter and switches the layouts. Archive pages are fetched by
 * performSearchRequest, and only once both searchQuery and currentFilter are set, the same pair
 * that controls the filter menu.
 */
package at.apa.pdfwlclient.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.R
import app.data2.DataManager
import app.di.AppComponent
import app.events.EventBus
import app.events.IsReadableEvent
import app.util.ViewHelper
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenHandler2 as IssueOpenManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import app.model.api.ArchiveCriteriaResponse
import app.mvp.BaseActivity
import app.paging.PaginationState
import app.model.api.RegionGroup2
import app.search.CurrentFilter
import app.search.SearchActivityHolder
import app.search.SearchPresenter
import app.search.SearchReadCollector
import app.search.SearchResult
import app.search.SearchScope
import app.search.openIssueOrSearch
import app.search.performSearchRequest
import app.search.reloadSearchResults
import app.search.runSearchWithFilter
import app.search.showFilterSheet
import app.shelf.EndlessScrollListener
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatisticsManager
import at.apa.external.statistic.shared.StatsEvent as StatsEventType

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

    internal lateinit var binding: ActivitySearchBinding

    /**
     * Kept so setSearchScope can detach the paging listener when it switches away from the archive
     * scope.
     */
    private var scrollListener: EndlessScrollListener? = null
    private var isTablet: Boolean = false
    /**
     * The three padding values are set once in onCreate: tablets centre the content, phones use
     * the default margin on both sides.
     */
    var mDefaultPadding: Int = 0
    var mRightPadding: Int = 0
    var mLeftPadding: Int = 0
    /**
     * Read only in the archive branch of setSearchScope, where it is passed to loadRecentIssues
     * and chooses between the two archive hints.
     */
    var hasMultipleIssues: Boolean = false
    var results: List<RegionGroup2>? = null
    /**
     * Stays LOCAL_ALL until setSearchScope runs; showLocalResults reads it to choose the count
     * string and to decide whether to reload.
     */
    private var searchScope: SearchScope = SearchScope.LOCAL_ALL
    /**
     * Stays null until a filter is stored; while null the filter menu is hidden and archive paging
     * requests nothing.
     */
    var currentFilter: CurrentFilter? = null
    var previousFilter: CurrentFilter? = null
    var tracker: ArchiveCriteriaResponse? = null
    var searchQuery: String? = null
    var issueId: String? = null
    var issueName: String? = null
    var resultsAdapter: SearchResultAdapter? = null
    /**
     * Held so the previous spacing can be removed before a new one is added; otherwise repeated
     * setSearchScope calls would stack the gaps.
     */
    private var itemDecoration: SearchResultSpacing? = null
    /**
     * Built only for the archive scope and cleared in onDestroy.
     */
    var loadMoreAdapter: PaginationState? = null

    override fun onInternetConnectionChanged(connected: Boolean, forceRefresh: Boolean) {
        super.onInternetConnectionChanged(connected, forceRefresh)
        val adapter = resultsAdapter
        // When the adapter already shows items, a connectivity change leaves them alone; with no
        // adapter or an empty list the search type is started again using the new connection
        // state.
        if (adapter != null && adapter.items.size != 0) return

        lifecycleScope.launch {
            searchPresenter.initSearchType(issueId, issueName, connected, forceRefresh)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activityComponent = activityComponent
        val appComponent = activityComponent.appComponent as AppComponent
        dateUtil = appComponent.dateHelperProvider.get()
        loginHelper = appComponent.aboLoginManagerProvider.get()
        authViewManager = appComponent.authFlowManagerProvider.get()
        viewUtil = appComponent.viewHelperProvider.get()
        
        // The presenter comes from the persistent component, and the cast assumes that provider
        // returns a SearchPresenter.
        searchPresenter = activityComponent.persistentComponent.provider4.get() as SearchPresenter
        val styleHelper = appComponent.assetsHelperProvider.get()
        
        statsManager = appComponent.statisticsManagerProvider.get()
        preferences = appComponent.issueOpenManagerProvider.get()
        repository = activityComponent.issueOpenControllerProvider.get() as IssueOpenController
        appConfig = appComponent.dataManagerProvider.get()

        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyStatusBarStyle(this, binding.toolbar)
        // This resource flag alone chooses between the tablet and phone padding branches.
        isTablet = resources.getBoolean(R.bool.uiIsTablet)

        // Calculate screen width and content padding
        val mScreenWidth = ViewHelper.getDisplaySize(this)[0]
        val tabletWidth = resources.getDimension(R.dimen.tablet_content_width).toInt()
        mDefaultPadding = resources.getDimension(R.dimen.content_padding_margin).toInt()

        if (isTablet) {
            // The padding is half the space left over beside the fixed content width, e.g. a 1600
            // px screen and a 1000 px tablet width give 300 px on each side.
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
        // These two extras are only present when the caller adds them to the intent; start itself
        // sets only the query.
        issueId = intent.getStringExtra("BUNDLE_SEARCH_ISSUEID")
        issueName = intent.getStringExtra("BUNDLE_SEARCH_ISSUENAME")
        
        // Attach presenter
        searchPresenter.attachView(this)
        val presenter = searchPresenter
        // The block given to createJob launches the IsReadableEvent subscription in
        // lifecycleScope, so the collector stops when the activity is destroyed.
        presenter.createJob("IssueEvent") {
            lifecycleScope.launch { EventBus.subscribe<IsReadableEvent>(SearchReadCollector(presenter)) }
        }
        
        // Set up toolbar
        setSupportActionBar(binding.toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowTitleEnabled(false)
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
            // The first search uses the connectivity fields held by BaseActivity at creation time;
            // later changes come in through onInternetConnectionChanged.
            searchPresenter.initSearchType(issueId, issueName, internetConnected, connectionFlag)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.search_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed view, and clearing the
        // pagination state lets go of its callback, which refers to this activity.
        searchPresenter.detachView()
        loadMoreAdapter = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Home closes the screen. The filter action opens the sheet only when online and otherwise
        // shows an error. Every item still goes on to super.
        if (itemId == android.R.id.home) {
            finish()
        } else if (itemId == R.id.filterAction) {
            if (!internetConnected) {
                showErrorMessage(R.string.connectionFilterError)
            } else {
                lifecycleScope.launch {
                    showFilterSheet(this@SearchActivity)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val filterItem = menu.findItem(R.id.filterAction)
        // The filter action is offered only once a filter has been received and a query exists,
        // since submitFilter can only search again when searchQuery is set.
        val isFilterVisible = currentFilter != null && searchQuery != null
        ViewHelper.setItemVisible(filterItem, isFilterVisible)

        // All menu icons are tinted here, after the filter item's visibility has been set.
        ViewHelper.tintMenuIcons(this, menu, R.color.menu_icon_tint)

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

    override fun scrollToTop() {
        binding.resultsRecyclerView.smoothScrollToPosition(0)
    }

    override fun showLocalResults(searchResults: ArrayList<SearchResult>) {
        Timber.d("showLocalSearchResult")
        // resultCount is what the counter shows and may be lowered to the cap below.
        var resultCount: Int
        val maxResults: Int

        maxResults = resources.getInteger(R.integer.maxIssues)
        resultCount = searchResults.size

        // Limit results for search screens
        if (resultCount >= maxResults) {
            showErrorMessage(R.string.maxResultsNotice)
            resultCount = maxResults
            if (resultsAdapter != null) {
                val limitedResults = searchResults.take(maxResults)
                resultsAdapter!!.items = limitedResults.toMutableList()
                resultsAdapter!!.highlightQuery = searchQuery ?: ""
            }
        } else if (resultsAdapter != null) {
            resultsAdapter!!.items = searchResults
            resultsAdapter!!.highlightQuery = searchQuery ?: ""
        }

        if (resultsAdapter != null) {
            // Replacing the whole list requires a full refresh rather than item-level
            // notifications.
            resultsAdapter!!.notifyDataSetChanged()
        }

        // Update results count text
        val countText: String
        // An issue search uses its own count wording; the other scopes share the search-page
        // wording.
        countText = if (searchScope == SearchScope.LOCAL_ISSUE)
            getString(R.string.intra_issue_results_count, resultCount.toString())
        else
            getString(R.string.search_page_results_count, resultCount.toString())
        binding.resultsCountText.text = countText
        binding.resultsCountText.visibility = View.VISIBLE

        // Hide filter layout when showing results
        binding.filterScrollView.visibility = View.GONE

        // Without an adapter the count is still displayed, but zero is passed here and the
        // no-results layout appears.
        updateLayoutVisibility(if (resultsAdapter != null) resultsAdapter!!.items.size else 0)

        // Only for searches across all local issues
        if (searchScope == SearchScope.LOCAL_ALL) {
            // Only the all-issues scope starts reloadSearchResults after the local hits are shown.
            lifecycleScope.launch {
                reloadSearchResults(this@SearchActivity)
            }
        }
    }

    fun updateLayoutVisibility(itemCount: Int) {
        // Zero or fewer items show the no-results layout; otherwise the list and filter row
        // appear. The empty-state layout is hidden in both branches.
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

    /** Called once an archive search's first page is shown: the search field gives up the focus. */
    fun onSearchFinished() {
        binding.searchView.clearFocus()
    }

    override fun hideEmptyState() {
        binding.emptyStateLayout.visibility = View.GONE
    }

    fun submitFilter(currentFilter: CurrentFilter) {
        Timber.d("Search -> onFilterChanged: $currentFilter")
        // The filter is stored even when there is no query, so the menu can offer it later; the
        // search is run again only when a query exists.
        this.currentFilter = currentFilter

        val query = searchQuery
        if (query != null) {
            lifecycleScope.launch {
                runSearchWithFilter(this@SearchActivity, query, currentFilter)
            }
        }
    }

    /**
     * Every call throws away the current adapter and its items, so results shown before a scope
     * change have to be delivered again.
     */
    override fun setSearchScope(scope: SearchScope) {
        this.searchScope = scope
        
        // Keep SearchView always expanded
        binding.searchView.onActionViewExpanded()
        
        // Set UI texts based on scope
        when (scope) {
            SearchScope.GLOBAL_ARCHIVE -> {
                lifecycleScope.launch {
                    // In the archive scope recent issues are loaded instead of an empty state,
                    // which is why the no-results layout is hidden and the empty-state layout is
                    // left unchanged.
                    searchPresenter.loadRecentIssues(hasMultipleIssues)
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
                // Both local scopes start on the empty-state layout until showLocalResults
                // replaces it.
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
        binding.searchView.setOnQueryTextListener(SearchQueryListener(this, scope))

        // Recreate adapter for the new scope
        resultsAdapter = SearchResultAdapter(scope)
        binding.resultsRecyclerView.setLayoutManager(LinearLayoutManager(binding.resultsRecyclerView.context))
        binding.resultsRecyclerView.setHasFixedSize(true)
        binding.resultsRecyclerView.setAdapter(resultsAdapter)

        // Set the click listener after adapter is assigned
        if (resultsAdapter != null) {
            // Item taps are handed to openIssueOrSearch inside a coroutine tied to this activity's
            // lifecycle.
            resultsAdapter!!.onItemClick = { result ->
                lifecycleScope.launch { openIssueOrSearch(result, this@SearchActivity) }
            }
        }

        // Configure infinite scrolling for the archive scope
        if (scope == SearchScope.GLOBAL_ARCHIVE) {
            // The page callback quietly does nothing unless both searchQuery and currentFilter are
            // non-null, then asks for that page with the stored filter.
            loadMoreAdapter = PaginationState { page -> searchQuery?.let { query -> currentFilter?.let { filter -> lifecycleScope.launch { performSearchRequest(query, page, filter) } } } }
            // The listener reads the layout manager assigned above, so that assignment has to come
            // first; 4 is passed on unchanged.
            scrollListener = EndlessScrollListener(
                binding.resultsRecyclerView.layoutManager as LinearLayoutManager,
                loadMoreAdapter!!,
                4
            )
            binding.resultsRecyclerView.addOnScrollListener(scrollListener!!)
        } else if (scrollListener != null) {
            // Leaving the archive scope removes the stored listener so the local lists never
            // trigger page loads.
            binding.resultsRecyclerView.removeOnScrollListener(scrollListener!!)
        }

        // Set up item decorations
        if (itemDecoration != null) {
            binding.resultsRecyclerView.removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = SearchResultSpacing(this)
        binding.resultsRecyclerView.addItemDecoration(itemDecoration!!)

        // If there was a previous query, search again
        if (scope == SearchScope.LOCAL_ALL && searchQuery != null) {
            // In the all-issues scope a saved query is set with submit true, which fires the query
            // listener and runs the search again.
            binding.searchView.setQuery(searchQuery!!, true)
        }

    }

    companion object Constants {
        const val INITIAL_VALUE: Int = 0

        /** Opens the search with a query (the extras onCreate reads); the request code asks for a result. */
        fun start(activity: Activity, searchQuery: String?, intent: Intent?, requestCode: Int?) {
            // A caller-supplied intent is reused with the query extra added; otherwise an explicit
            // intent for this activity is made. A null request code starts it without expecting a
            // result.
            val searchIntent = (intent ?: Intent(activity, SearchActivity::class.java)).putExtra("BUNDLE_SEARCH_QUERY", searchQuery)
            if (requestCode != null) activity.startActivityForResult(searchIntent, requestCode) else activity.startActivity(searchIntent)
        }
    }
}
