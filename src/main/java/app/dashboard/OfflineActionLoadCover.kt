/*
 * Loads the widget's background URL through the image cache into the action's image view, with the
 * flag set to true.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction

class OfflineActionLoadCover(private val action: WidgetViewOfflineAction) {
  suspend fun load() {
    action.apply { imageUtil.loadCachedImage(binding.extra.imageView, widget.backgroundUrl, true, action) }
  }
}
