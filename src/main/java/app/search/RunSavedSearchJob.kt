/*
 * Starts an online search for the query and filter, passing the activity's multiple-issues flag
 * along.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun runSavedSearch(activity: SearchActivity, query: String, currentFilter: CurrentFilter){
    activity.searchPresenter.performOnlineSearch("0", query, 0, currentFilter, activity.hasMultipleIssues)
}
