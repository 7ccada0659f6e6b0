/*
 * Suspending task that refreshes login through the main presenter's login helper.
 */
package app.common

import at.apa.pdfwlclient.ui.main.MainActivity

class BackgroundSyncTask(private val activity: MainActivity) {
    suspend fun run() {
        activity.mainPresenter.loginHelper.refresh()
    }
}
