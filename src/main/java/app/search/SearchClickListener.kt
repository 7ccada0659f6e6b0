/*
 * Handles taps on SearchActivity views, choosing its behaviour by the action fixed at
 * construction. Action 0 opens the filter sheet in the activity's lifecycle scope when online, and
 * shows an error otherwise. Any other action flips hasMultipleIssues, restyles the filter control
 * to match, clears the query, adapter and search box, hides the results header and region chips,
 * and then launches refreshSearchState.
 */
package app.search

import android.view.View
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.search.SearchActivity
import kotlinx.coroutines.launch

// action 0 runs the search, any other action toggles the multiple-issues filter
class SearchClickListener(private val activity: SearchActivity, private val action: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // With no connection no coroutine is started; only the message using
                // search_header_button is shown.
                if (!activity.internetConnected) {
                    activity.showErrorMessage(R.string.search_header_button)
                } else {
                    // Launched in lifecycleScope because showFilterSheet suspends, so it is tied
                    // to the activity's lifecycle.
                    activity.lifecycleScope.launch {
                        showFilterSheet(activity)
                    }
                }
            }
            else -> {
                activity.hasMultipleIssues = !activity.hasMultipleIssues
                // The colours and background follow the new flag value, so they always reflect the
                // state after the flip.
                if (activity.hasMultipleIssues) {
                    with (activity) {
                        binding.filterText.setTextColor(getColor(R.color.selectedDateBackground))
                        binding.icon.setColorFilter(getColor(R.color.selectedDateText))
                        binding.filterContainer.setBackgroundResource(R.drawable.rounded_blue_button)
                    }
                } else {
                    with (activity) {
                        binding.filterText.setTextColor(getColor(R.color.grayDisabledText))
                        binding.icon.setColorFilter(getColor(R.color.grayDisabledIcon))
                        binding.filterContainer.setBackgroundResource(R.drawable.rounded_disabled_button)
                    }
                }

                with (activity) {
                    // All resets run before the refresh is launched, so the refresh sees an empty
                    // query and no adapter.
                    searchQuery = null
                    resultsAdapter = null

                    binding.searchView.setQuery("", false)

                    binding.resultsCountText.visibility = View.GONE
                    binding.filterScrollView.visibility = View.GONE

                    // Rebuilds the options menu so it reflects the cleared search.
                    invalidateOptionsMenu()
                    binding.searchView.requestFocus()

                    activity.lifecycleScope.launch {
                        refreshSearchState(this@with)
                    }
                }
            }
        }
    }
}
