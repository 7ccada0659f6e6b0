/*
 * Starts a local search across all issues for the given query.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun searchByQuery(activity: SearchActivity, query: String){
    activity.searchPresenter.startLocalAllIssuesSearch(query)
}
