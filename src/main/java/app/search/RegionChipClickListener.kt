/*
 * Narrows the archive search to one region by replacing the activity's filter and, if a query
 * exists, searching again. Nothing happens to the filter while offline. The search runs in the
 * activity's lifecycleScope, so it is cancelled when the activity is destroyed.
 */
package app.search

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.model.api.Region
import at.apa.pdfwlclient.ui.search.SearchActivity
import kotlinx.coroutines.launch
import at.apa.pdfwlclient.R

/**
 * A region chip of the archive results' header: searches again limited to that region. Kind 10
 * of the click listeners R8 merged into app/debuginfo/DebugInfoClickListener.
 */
class RegionChipClickListener(
    private val activity: SearchActivity,
    private val currentFilter: CurrentFilter,
    private val region: Region
) : View.OnClickListener {

    // When offline, the filter stays unchanged and only an error message is shown.
    override fun onClick(view: View?) {
        if (!activity.internetConnected) {
            activity.showErrorMessage(R.string.debug_info_error)
        } else {
            // copy keeps every other field of the filter and changes only the region short code.
            val newFilter = currentFilter.copy(selectedRegionShortCut = region.shortCut)
            activity.currentFilter = newFilter
            val searchTerm = activity.searchQuery
            // The new filter is stored even with no search term; results reload only when a
            // term exists.
            if (searchTerm != null) {
                // runSearchWithFilter gets the new filter directly, not a later read of
                // activity.currentFilter.
                activity.lifecycleScope.launch {
                    runSearchWithFilter(activity, searchTerm, newFilter)
                }
            }
        }
    }
}
