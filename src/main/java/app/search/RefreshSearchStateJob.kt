/*
 * Asks the presenter to load recent issues using the activity's multiple-issues flag.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun refreshSearchState(activity: SearchActivity){
    activity.searchPresenter.loadRecentIssues(activity.hasMultipleIssues)
}
