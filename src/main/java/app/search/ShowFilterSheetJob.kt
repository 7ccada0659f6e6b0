/*
 * Builds a filter bottom sheet from the activity's results, its current and previous filters and
 * the configured publication interval, packs them into fragment arguments and shows the sheet,
 * doing nothing unless all three activity values are present.
 */
package app.search

import android.os.Bundle
import timber.log.Timber
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.search.SearchFilterBottomSheetFragment

suspend fun showFilterSheet(activity: SearchActivity){
    // Falls back to an interval of 1 when no settings are stored.
    val publicationInterval: Int = activity.appConfig.databaseHelper.getApplicationSettings()?.publicationInterval ?: 1
    val results = activity.results
    val currentFilter = activity.currentFilter
    // The previous filter is sent under the default-filter key.
    val defaultFilter = activity.previousFilter
    if (results != null && currentFilter != null && defaultFilter != null) {
        val bottomSheetFragment = SearchFilterBottomSheetFragment()
        val args = Bundle()
        // Copied into an ArrayList because the bundle needs that type.
        args.putParcelableArrayList("BUNDLE_REGIONS", ArrayList(results))
        args.putParcelable("BUNDLE_CURRENTFILTER", currentFilter)
        args.putParcelable("BUNDLE_DEFAULTFILTER", defaultFilter)
        args.putInt("BUNDLE_PUBLICATIONINTERVAL", publicationInterval)
        bottomSheetFragment.setArguments(args)
        val manager = activity.supportFragmentManager
        Timber.i("Search -> initDialogFragment " + SearchFilterBottomSheetFragment::class.java.simpleName)
        if (!bottomSheetFragment.isSheetShown) {
            bottomSheetFragment.isSheetShown = true
            bottomSheetFragment.show(manager, "SearchFilterBottomSheetFragment_FLAG")
        } else {
            Timber.w("Search -> initDialogFragment: already added, do not open second bottomSheet...")
        }
    }
}
