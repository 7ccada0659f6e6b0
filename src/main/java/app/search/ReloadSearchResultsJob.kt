/*
 * Only asks the presenter to show its not-downloaded warning.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun reloadSearchResults(activity: SearchActivity){
    activity.searchPresenter.showNotDownloadedWarning()
}
