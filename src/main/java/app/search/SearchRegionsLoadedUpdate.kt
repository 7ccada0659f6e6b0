/*
 * Applies loaded region groups and the current filter to the search screen. It stores the filter
 * and a snapshot of it as the previous filter, then stores the regions. Next it fills the
 * empty-state texts for the multi-issue or single-issue case and shows that layout, then resubmits
 * any pending query. Progress is hidden last.
 */
package app.search

import android.view.View
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.search.SearchActivity
import app.model.api.RegionGroup2
import timber.log.Timber

class SearchRegionsLoadedUpdate constructor(
        private val presenter: SearchPresenter,
        private val regions: List<RegionGroup2>,
        private val currentFilter: CurrentFilter
) {

    suspend fun run() {

        val view = presenter.view
        // Without a view the screen update is skipped, but hideProgress is still attempted below.
        if (view != null) {
            val activity = view as SearchActivity

            Timber.d("Search -> onRegionsAndDefaultValuesLoaded, semanticSearchActive=${activity.hasMultipleIssues}")

            activity.currentFilter = currentFilter
            // The regions list is copied so later edits to currentFilter.regions leave
            // previousFilter alone; a plain copy() would share the same list.
            activity.previousFilter = currentFilter.copy(regions = currentFilter.regions.toMutableList())
            activity.results = regions

            // Only hasMultipleIssues picks the text set. Both sets format the filter's oldest
            // possible date without a weekday.
            if (activity.hasMultipleIssues) {
                activity.binding.apply {
                    emptyTitle.text = activity.getString(R.string.search_title_multiple_results)
                    emptySubtitle.text = activity.getString(R.string.search_results_of_multiple,
                            activity.dateUtil.formatMpsDateNoWeekDay(currentFilter.oldestPossibleDate))
                    emptyHint.text = activity.getString(R.string.try_again_to_search_multiple)
                }
            } else {
                activity.binding.apply {
                    emptyTitle.text = activity.getString(R.string.search_title)
                    emptySubtitle.text = activity.getString(R.string.search_results_of,
                            activity.dateUtil.formatMpsDateNoWeekDay(currentFilter.oldestPossibleDate))
                    emptyHint.text = activity.getString(R.string.try_again_to_search)
                }
            }

            activity.binding.emptyStateLayout.visibility = View.VISIBLE

            activity.searchQuery?.let {
                // Passing true submits the query, running the search again as if the user had
                // pressed search.
                activity.binding.searchView.setQuery(it, true)
            }
        }

        presenter.view?.hideProgress()
    }
}
