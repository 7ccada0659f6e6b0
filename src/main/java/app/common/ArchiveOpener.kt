/*
 * Looks up the row configuration for the archive category key from client settings, running the
 * lookup through the data manager's context. On success it opens a grid shelf for that category. A
 * failure is only logged, and any result that is neither success nor error does nothing.
 */
package app.common

import app.data2.GetCalviTraRowConfigByKeyContinuation
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainActivity

class ArchiveOpener(private val activity: MainActivity) {
    suspend fun open() {
        val dataManager = activity.activityComponent.appComponent.dataManagerProvider.get()
        val categoryId = activity.clientSettingsHelper.settings.menuArchiveCategoryKey
        val result = dataManager.runWithContext {
            GetCalviTraRowConfigByKeyContinuation(dataManager, categoryId)()
        }
        if (result is SuccessResult) {
            // A successful result is assumed to carry a CalvitraRowConfig; any other data type
            // throws here.
            val rowConfig = result.data as CalvitraRowConfig
            val catId = rowConfig.categoryId
            val catTitle = rowConfig.title
            // No shelf opens without a category id; the title is passed through unchecked.
            if (catId != null) {
                GridShelfActivity.start(
                    activity,
                    catId,
                    catTitle,
                    false,
                    true
                )
            }
        }
        if (result is ErrorResult)
            Timber.e(result.error, "Error while getting archive")
    }
}
