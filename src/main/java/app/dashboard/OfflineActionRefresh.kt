/*
 * Shows the cached image when isAvailable holds; otherwise it checks the remote copy for changes.
 * Either way, refreshOnly is passed through.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction

class OfflineActionRefresh(private val action: WidgetViewOfflineAction, private val refreshOnly: Boolean) {
  suspend fun refresh() {
    if (action.isAvailable())
      action.loadImageFromCache(refreshOnly)
    else
      action.checkRemoteModified(refreshOnly)
  }
}
