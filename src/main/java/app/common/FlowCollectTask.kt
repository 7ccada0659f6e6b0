/*
 * Suspending task that has the main presenter show its about dialog.
 */
package app.common

import at.apa.pdfwlclient.ui.main.MainActivity

class FlowCollectTask(private val activity: MainActivity) {
    suspend fun run() {
        activity.mainPresenter.showAboutDialog()
    }
}
