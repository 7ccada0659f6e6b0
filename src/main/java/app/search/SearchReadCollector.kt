/*
 * Runs for each issue event the presenter collects, and marks that issue's search results selected
 * in the results adapter.
 */
package app.search

import app.events.IsReadableEvent
import at.apa.pdfwlclient.ui.search.SearchActivity
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Marks the search results of an issue readable once the issue is (SearchPresenter's issue event
 * subscription). Kind 15 of the collectors R8 merged into app/dispatch3/CollectorAdapter.
 */
class SearchReadCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any other value type throws ClassCastException.
        val event = value as IsReadableEvent
        val presenter = target as SearchPresenter
        Timber.d("IssueEvent.IsReadable -> (SearchPresenter) issueId=${event.issue.id}")
        val searchView = presenter.view
        // With no attached view, or no adapter yet, the event is dropped without effect.
        if (searchView != null) {
            val issueId = event.issue.id
            val activity = searchView as SearchActivity
            val adapter = activity.resultsAdapter
            if (adapter != null) {
                // All results for the issue are marked selected, each item refreshed by its own
                // position.
                adapter.items.forEachIndexed { i, searchResult ->
                    if (searchResult.issueId == issueId) {
                        searchResult.selected = true
                        // Refreshing each matching position alone rebinds only the affected rows.
                        // Example: matches at positions 2 and 5 give two notifyItemChanged calls.
                        adapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }
}
