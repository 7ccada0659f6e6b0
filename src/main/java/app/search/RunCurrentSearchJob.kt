/*
 * Starts an online search with the given query, the filter and the activity's multiple-issues
 * flag.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun runCurrentSearch(activity: SearchActivity, query: String, currentFilter: CurrentFilter){
    activity.searchPresenter.performOnlineSearch("0", query, 0, currentFilter, activity.hasMultipleIssues)
}
