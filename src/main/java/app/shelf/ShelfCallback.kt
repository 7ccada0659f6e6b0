/*
 * Works as a one-argument callback on a GridShelfFragment. Type 0 treats the argument as an issue
 * index and loads issues for it in the fragment's lifecycle scope.
 */
package app.shelf

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ShelfCallback(private val fragment: GridShelfFragment, private val callbackType: Int) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (callbackType) {
            0 -> {
                // A null or non-Int argument makes this cast throw before anything is launched.
                val issueIndex = param as Int
                fragment.lifecycleScope.launch {
                    fragment.loadIssuesForIndex(issueIndex)
                }
            }
            else -> {
                val selectedDate = param as String
                Timber.i("GridShelfFragment -> onArchiveDateSet date: $selectedDate")
                // selectedDate is updated at once, while saving it runs later in the fragment's
                // lifecycle scope.
                fragment.selectedDate = selectedDate
                fragment.lifecycleScope.launch {
                    fragment.saveArchiveDate(selectedDate)
                }
            }
        }
    }
}
