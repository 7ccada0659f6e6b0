/*
 * Runs one page of an archive search for a SearchPresenter and pushes the outcome into the
 * attached SearchActivity. It builds an ArchiveCriteriaRequest from the filter's formatted dates,
 * the query, an optional region and an optional ps id. It then fetches on the IO dispatcher
 * through IssueSourceFetcher and marks each article from the local database. Page 0 replaces the
 * list, resets load-more state and rebuilds the header and region chips, while later pages append
 * items and advance the load-more page. The result is returned to the caller unchanged.
 */
package app.search

import android.text.Html
import android.text.TextUtils
import android.view.View
import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.mvp.BaseActivity
import app.model.api.ArchiveCriteria
import app.model.api.ArchiveCriteriaRequest
import app.model.api.ArchiveCriteriaResponse
import app.model.api.ArchivePage as Page
import app.model.api.Region
import app.util.ViewHelper
import app.stats.StatsWrapperSearch as SearchWrapper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.search.SearchActivity
import com.google.android.material.chip.Chip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import timber.log.Timber

suspend fun SearchPresenter.searchCoroutine(currentFilter: CurrentFilter, searchQuery: String, providedSearchPs: String? = null, pageNumber: Int, isInitialSearch: Boolean): Result<ArchiveCriteriaResponse> {
    checkAttached()
    (view as BaseActivity?)?.showProgress()
    (view as SearchActivity?)?.hideEmptyState()

    // Both dates go through dateUtil.defaultFormatter, so the request carries them in that
    // formatter's text form.
    val fromDateStr = dateUtil.defaultFormatter.format(currentFilter.dateFrom)
    val toDateStr = dateUtil.defaultFormatter.format(currentFilter.dateTo)
    // The statistic is sent before the request, so it is recorded whether or not the search
    // succeeds.
    statsManager.sendStatistic(SearchWrapper(StatsEventType.SearchPerformSearchArchive, searchQuery, null))
    val searchRequest = ArchiveCriteriaRequest()
    val filter = ArchiveCriteria(fromDateStr, toDateStr, false, null, searchQuery)
    // The region is set only when one is selected; otherwise it stays as ArchiveCriteria
    // constructed it.
    currentFilter.selectedRegionShortCut?.let { filter.region = it }
    // TextUtils.isEmpty is true for both null and "", so psSearchId is set only for a non-empty
    // id.
    if (!TextUtils.isEmpty(providedSearchPs)) {
        filter.psSearchId = providedSearchPs
    }
    searchRequest.range = filter
    // startIndex takes pageNumber unchanged, and endIndex holds the fixed page size 15 on every
    // page.
    val startIndex = pageNumber
    searchRequest.startIndex = startIndex
    val itemsPerPage = 15
    searchRequest.endIndex = itemsPerPage

    // IssueSourceFetcher is invoked as a function on Dispatchers.IO, and execution resumes on the
    // caller's context for the UI work below.
    val result = withContext(Dispatchers.IO) { IssueSourceFetcher(isInitialSearch, this@searchCoroutine, searchRequest)() }
    when (result) {
        is SuccessResult -> {
            val archiveCriteriaResponse = result.data
            Timber.i("Search -> startServerSearch onSuccess: $archiveCriteriaResponse")
            // Each article's local readable flag (its issue is readable here) is looked up one at a
            // time before any view is updated. A null or empty list skips this step.
            with(archiveCriteriaResponse.archiveArticleList) { 
                if (!this.isNullOrEmpty()) {
                    this.filterNotNull().forEach {
                        it.isFavorite = dataManager.databaseHelper.isIssueReadable(issueId = it.issueId.toString())
                    }
                }
            }

            // When detached, no view is touched and progress is not hidden; the result is still
            // returned.
            if (isAttached) {
                val sa = view as SearchActivity?
                if (pageNumber == 0) {
                    sa?.let {
                        Timber.i("Search -> showArchiveSearchResult")
                        val results = it.searchPresenter.toSearchResults(archiveCriteriaResponse)
                        // The response is kept on the activity; performSearchRequest later reads
                        // its psSearchId, and the header reads its depth.
                        it.tracker = archiveCriteriaResponse
                        it.resultsAdapter?.let { adapter ->
                            adapter.items = results
                            val query = it.searchQuery ?: ""
                            adapter.highlightQuery = query
                        }
                        it.resultsAdapter?.notifyDataSetChanged()
                        // A missing archivePage counts as depth 0.
                        it.updateLayoutVisibility(archiveCriteriaResponse.archivePage?.depth ?: 0)
                        with(it) {
                            // After a fresh first page the counter is reset to 1. The list counts
                            // as the last page when archivePage is missing or not enabled, because
                            // `!= true` also covers null.
                            it.loadMoreAdapter?.let { loadMoreAdapter ->
                                loadMoreAdapter.currentPage = 1
                                loadMoreAdapter.isLoading = false
                                loadMoreAdapter.isLastPage = false

                                if (archiveCriteriaResponse.archivePage?.enabled != true) {
                                    loadMoreAdapter.isLastPage = true
                                    loadMoreAdapter.isLoading = false
                                }
                            }
                        }
                        with (it) {
                            val filter = it.currentFilter
                            if (filter != null) {
                                val regions:kotlin.collections.List<Region> = filter.regions
                                // The period and region names are wrapped in <u> so Html.fromHtml
                                // renders them underlined.
                                val periodText = getString(R.string.search_result_header_period, "<u>${filter.searchPeriod}</u>")
                                var regionText = ""
                                val layoutInflater = layoutInflater
                                binding.chipGroup.removeAllViews()
                                // With exactly one region its name goes into the header and no
                                // chips are added. Otherwise, including with zero regions, there
                                // is one chip per region, tagged with its shortCut and checked
                                // when it is the selected one.
                                if (regions.size == 1) {
                                    val region = regions[0]
                                    regionText = getString(R.string.one_region_selected_search_result_header, "<u>${region.name}</u>")
                                } else {
                                    regions.forEach { region ->
                                        with (layoutInflater.inflate(R.layout.search_region_chip, binding.chipGroup, false) as Chip) {
                                            this.text = region.name
                                            this.tag = region.shortCut
                                            if (filter.selectedRegionShortCut == region.shortCut) {
                                                isChecked = true
                                            }
                                            this.setOnClickListener(
                                                RegionChipClickListener(it, filter, region)
                                            )

                                            binding.chipGroup.addView(this)
                                        }
                                    }
                                }

                                // The total count comes from the stored response's archivePage
                                // depth.
                                val header = periodText + regionText + getString(R.string.search_total_result_count_tv, it.tracker?.archivePage?.depth.toString())
                                binding.resultsCountText.text = Html.fromHtml(header, Html.FROM_HTML_MODE_LEGACY)
                                // action 0: clicking the header runs the search
                                binding.resultsCountText.setOnClickListener(SearchClickListener(it, 0))
                                binding.resultsCountText.visibility = View.VISIBLE
                            }
                        }
                        it.invalidateOptionsMenu()
                        with (it) {
                            binding.resultsRecyclerView.requestFocus()
                        }
                        it.onSearchFinished()
                        // The keyboard is hidden only after the results and header are in place.
                        ViewHelper.hideKeyboard(it)
                    }
                } else {
                    sa?.let {
                        Timber.i("Search -> addArchiveSearchResult")
                        val results = it.searchPresenter.toSearchResults(archiveCriteriaResponse)
                        it.tracker = archiveCriteriaResponse
                        it.resultsAdapter?.let { adapter ->
                            adapter.items.addAll(results)
                        }
                        // With no archivePage, no insert notification, visibility update or
                        // load-more change happens. The insert starts at width * 15 + 1, so width
                        // 2 notifies from position 31 for results.size items.
                        archiveCriteriaResponse.archivePage?.let { archivePage: Page ->
                            it.resultsAdapter?.notifyItemRangeInserted(
                                archivePage.width * 15 + 1,
                                results.size
                            )
                            it.updateLayoutVisibility(archivePage.depth)
                            it.loadMoreAdapter?.let { loadMoreAdapter ->
                                with (it) {
                                    // Each appended page moves currentPage forward by one; a page
                                    // with enabled false marks the list as finished.
                                    loadMoreAdapter.currentPage++
                                    loadMoreAdapter.isLoading = false
                                    if (!archivePage.enabled) {
                                        loadMoreAdapter.isLastPage = true
                                        loadMoreAdapter.isLoading = false
                                    }
                                }
                            }
                        }
                    }
                }
                (view as BaseActivity?)?.hideProgress()
                // Only a fresh search jumps back to the top, so appended pages keep the scroll
                // position.
                if (pageNumber == 0) {
                    (view as SearchActivity?)?.scrollToTop()
                }
            }
        }
        is ErrorResult -> {
            // On error the failure is only logged and progress hidden; the list and header stay as
            // they were.
            val error = result.error
            Timber.e(error, "Search -> startServerSearch onError: ${error.message}")
            (view as BaseActivity?)?.hideProgress()
        }
    }
    return result
}
