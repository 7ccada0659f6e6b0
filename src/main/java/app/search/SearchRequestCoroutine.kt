/*
 * Forwards a search to the presenter, passing the last response's psSearchId (null before any
 * response) and the multiple-issues flag.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun SearchActivity.performSearchRequest(query: String, startPage: Int, filter: CurrentFilter) {
    searchPresenter.performOnlineSearch(tracker?.psSearchId, query, startPage, filter, hasMultipleIssues)
}
