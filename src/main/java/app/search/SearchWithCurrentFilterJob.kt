/*
 * Runs a local search within the activity's issue, and does nothing when there is no issue id.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun searchWithCurrentFilter(activity: SearchActivity, query: String){
    activity.issueId?.let { activity.searchPresenter.startLocalIssueSearch(query, it) }
}
