package app.util

import androidx.fragment.app.H_2
import app.data2.ConfigByKeyQuery
import navigation.NavigationHelper

class ShelfDialogJob(
    private val owner: ConfigRepository,
    private val tag: String,
    private val host: H_2?
) {

    /**
     * Looks up the configuration entry for the tag off the main thread and opens its shelf when it
     * names one.
     */
    suspend fun run() {
        val db = owner.settingsStore.databaseHelper
        val widget = db.runInBackground(ConfigByKeyQuery(db, tag))
        val shelfId = widget?.categoryId
        if (shelfId != null) {
            // Nothing is opened when the host is null or the entry has no category id.
            host?.let { NavigationHelper.openShelf(it, shelfId.toInt(), widget?.title, true, false) }
        }
    }
}
