/*
 * Suspending task that asks the main activity to open its document.
 */
package app.common

import at.apa.pdfwlclient.ui.main.MainActivity

class ActivityStartupTask(private val activity: MainActivity) {
    suspend fun run() {
        activity.openDocument()
    }
}
