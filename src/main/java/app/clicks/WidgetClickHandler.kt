package app.clicks

import app.dashboard.OpenVideoCastItem
import app.model.VideoItem
import app.push.Widget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A click on a video widget's page (the pager adapter's onItemClick), out of the R8 merge handler.ViewClickAction
 * (its kind 2, with its body): kind 2 opens the video of the video cast item [p1] (only when it has a URL; the
 * click is logged either way), off the main thread. (Kind 1, the live video widget's, stays in the merge with that
 * widget, which is out.)
 */
class WidgetClickHandler(val kind: Int, val owner: Widget, val payload: Any) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            2 -> {
                val videoItem = p1 as VideoItem
                val videoUrl = videoItem.videoUrl
                if (videoUrl != null) {
                    CoroutineScope(Dispatchers.Default).launch { OpenVideoCastItem(payload as WidgetViewVideoCast, videoUrl, owner, videoItem).execute() }
                }
                Timber.d("WidgetViewVideoCast (${owner.name}) -> onClick videoItem: $videoItem")
            }
        }
    }
}
