package app.util

import androidx.fragment.app.FragmentActivity
import navigation.NavigationHelper

class OpenGridShelf(
    private val repository: ConfigRepository,
    private val query: String,
    private val activity: FragmentActivity?
) {
    /**
     * Does nothing when no row config exists for the query, showAll is null, or no activity is
     * given.
     */
    suspend operator fun invoke() {
        val calvitraRowConfig = repository.database.dataManager.getCalvitraRowConfig(query)
        val showAll = calvitraRowConfig?.showAll
        if (showAll != null && activity != null) {
            // showAll is passed to openGridShelf as an Int.
            NavigationHelper.openGridShelf(activity, showAll.toInt(), calvitraRowConfig?.title, false, false)
        }
    }
}
