/*
 * Sends a submitted query to the search that fits this listener's fixed scope, and shows or hides
 * the empty hint as the user types. The query is stored on the activity before any search starts.
 * Each search runs in a coroutine tied to the activity's lifecycle.
 */
package at.apa.pdfwlclient.ui.search

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import app.search.SearchScope
import app.search.runSearchWithFilter
import app.search.searchByQuery
import app.search.searchWithCurrentFilter
import app.util.ViewHelper
import kotlinx.coroutines.launch

/**
 * The search field's listener: a submitted query is kept as the screen's query and searched in
 * the screen's scope (all downloaded issues, the one issue, or the archive with the current
 * filter; the archive search waits for the filter the presenter loads).
 */
class SearchQueryListener(val owner: SearchActivity, private val scope: SearchScope) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        owner.searchQuery = query
        ViewHelper.hideKeyboard(owner)
        // Uses the activity's lifecycle scope, so a search still running is cancelled when the
        // activity is destroyed.
        owner.lifecycleScope.launch {
            when (scope) {
                SearchScope.LOCAL_ALL -> searchByQuery(owner, query)
                SearchScope.LOCAL_ISSUE -> searchWithCurrentFilter(owner, query)
                // If no filter has been loaded yet, an archive submit starts no search at all.
                SearchScope.GLOBAL_ARCHIVE -> owner.currentFilter?.let { runSearchWithFilter(owner, query, it) }
            }
        }
        // Returning true tells SearchView the submit is handled, so it launches no search of its
        // own.
        return true
    }

    /**
     * The empty hint shows only while no query is typed (search/SearchTextWatcher, AppCompat's
     * watcher, held this body inlined).
     */
    override fun onQueryTextChange(newText: String): Boolean {
        owner.binding.emptyHint.visibility = if (newText.length > 0) View.GONE else View.VISIBLE
        // Returning false lets SearchView go on with its default handling of text changes, such as
        // showing suggestions.
        return false
    }
}
