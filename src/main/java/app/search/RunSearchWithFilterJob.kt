/*
 * Runs an online search with the given query and filter plus the activity's multiple-issues flag.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun runSearchWithFilter(activity: SearchActivity, query: String, currentFilter: CurrentFilter){
    activity.searchPresenter.performOnlineSearch("0", query, 0, currentFilter, activity.hasMultipleIssues)
}
