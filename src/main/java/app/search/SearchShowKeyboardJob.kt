/*
 * Sets the search type from the activity's issue and flags, refreshes the search UI, and then asks
 * for the soft keyboard on whichever view currently has focus.
 */
package app.search

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun showKeyboardAfterInit(activity: SearchActivity){
    activity.searchPresenter.initSearchType(issueId = activity.issueId, issueName = activity.issueName, flagOne = activity.flagOne, flagTwo = activity.flagTwo)
    activity.refreshSearchUi()
    val view: View? = activity.getCurrentFocus()
    val imm: InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}
