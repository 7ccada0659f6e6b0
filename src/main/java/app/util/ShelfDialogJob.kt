/*
 * Looks up the config entry for tag through the database helper's runInBackground. If the entry
 * has a category id and a host activity is present, it opens the grid shelf for that category with
 * the entry's title.
 */
package app.util

import androidx.fragment.app.FragmentActivity
import app.data2.ConfigByKeyQuery
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity

class ShelfDialogJob(
    private val owner: UrlHelper,
    private val tag: String,
    private val host: FragmentActivity?
) {

    suspend fun run() {
        val db = owner.settingsStore.databaseHelper
        val widget = db.runInBackground { ConfigByKeyQuery(tag, db)() }
        val shelfId = widget?.categoryId
        if (shelfId != null) {
            host?.let { GridShelfActivity.start(it, shelfId, widget.title, true, false) }
        }
    }
}
