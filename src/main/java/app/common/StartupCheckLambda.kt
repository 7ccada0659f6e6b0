/*
 * At startup, shows any pending update message, then unexpired client messages.
 */
package app.common

import at.apa.pdfwlclient.ui.main.MainActivity

suspend fun MainActivity.startupCheck() {
    mainPresenter.showPendingMessage()
    mainPresenter.showExpiryNotices()
}
