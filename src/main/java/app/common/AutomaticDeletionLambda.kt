/*
 * Lets MainActivity run the presenter's automatic-deletion guidance check.
 */
package app.common

import at.apa.pdfwlclient.ui.main.MainActivity

suspend fun MainActivity.automaticDeletionCheck() {
    mainPresenter.checkAutomaticDeletion()
}
