/*
 * Main-thread wrapper around ShowErrorSnackbar, so it can be called from any coroutine context.
 */
package app.dashboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowErrorSnackbarTask(
    private val widget: BaseWidgetView,
) {
    suspend fun execute() {
        withContext(Dispatchers.Main) {
            ShowErrorSnackbar(widget).execute()
        }
    }
}
