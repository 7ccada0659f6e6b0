/*
 * Sets the search type again with the activity's issue id and name but with the flags the caller
 * supplies.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun searchWithFlags(activity: SearchActivity, flagOne: Boolean, flagTwo: Boolean){
    activity.searchPresenter.initSearchType(issueId = activity.issueId, issueName = activity.issueName, flagOne = flagOne, flagTwo = flagTwo)
}
