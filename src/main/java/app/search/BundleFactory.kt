/*
 * Builds the intent that carries the issue, and leaves starting the search screen to
 * SearchActivity.start.
 */
package app.search

import android.app.Activity
import android.content.Intent
import at.apa.pdfwlclient.ui.search.SearchActivity

/**
 * Opens the search screen for one issue (the article reader's search row): the query, if any, and the issue's id and
 * name as SearchActivity's onCreate reads them.
 */
object BundleFactory {
    fun openSearch(activity: Activity, searchQuery: String?, issueId: String, issueName: String?) {
        val intent = Intent(activity, SearchActivity::class.java)
            .putExtra("BUNDLE_SEARCH_ISSUEID", issueId)
            .putExtra("BUNDLE_SEARCH_ISSUENAME", issueName)
        // The query goes to start separately rather than as an extra on the intent.
        SearchActivity.start(activity, searchQuery, intent, null)
    }
}
