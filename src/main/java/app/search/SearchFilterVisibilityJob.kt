/*
 * Shows the filter view and attaches a click listener only when the stored application features
 * enable semantic search, and otherwise hides it.
 */
package app.search

import android.view.View
import android.widget.LinearLayout
import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun updateFilterVisibility(activity: SearchActivity){
    // Missing features count as disabled, so the view is hidden.
    val displayFilter: Boolean = activity.dataManager.databaseHelper.getApplicationFeatures()?.semanticSearch ?: false
    if (displayFilter) {
        (activity.binding.filterView as LinearLayout).visibility = View.VISIBLE
        (activity.binding.filterView as LinearLayout).setOnClickListener(SearchClickListener(activity, 1))
    } else {
        (activity.binding.filterView as LinearLayout).visibility = View.GONE
    }
}
