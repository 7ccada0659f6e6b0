package app.util

import androidx.fragment.app.FragmentActivity
import app.data2.getCalvitraRowConfig
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity

class OpenGridShelf(
    private val repository: UrlHelper,
    private val query: String,
    private val activity: FragmentActivity?
) {
    /**
     * Does nothing when no row config exists for the query, it has no category id, or no activity
     * is given.
     */
    suspend operator fun invoke() {
        val calvitraRowConfig = getCalvitraRowConfig(query, repository.settingsStore.databaseHelper)
        val categoryId = calvitraRowConfig?.categoryId
        if (categoryId != null && activity != null) {
            GridShelfActivity.start(activity, categoryId, calvitraRowConfig.title, false, false)
        }
    }
}
