/*
 * Works like the cover loader, but reads the URL from the widget passed in rather than the
 * action's own, and passes false.
 */
package app.dashboard

import app.push.Widget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction

class OfflineActionLoadImage(private val action: WidgetViewOfflineAction, private val widget: Widget) {
  suspend fun load() {
    with(action) { imageUtil.loadCachedImage(binding.extra.imageView, this@OfflineActionLoadImage.widget.backgroundUrl, false, action) }
  }
}
