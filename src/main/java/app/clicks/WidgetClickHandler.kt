/*
 * One click handler serves two video widgets and picks its behavior by kind. The clicked item
 * arrives as the untyped argument and is cast to the item type that kind expects, and payload is
 * cast to the matching widget view. The opening work runs in a new coroutine scope on the default
 * dispatcher, so the click returns at once. Any other kind does nothing.
 */
package app.clicks

import app.dashboard.LiveVideoOpenCoroutine2
import app.dashboard.OpenVideoCastItem
import app.livevideo.LiveVideoItem
import app.model.VideoItem
import app.push.Widget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A click on a video widget's page (the pager adapter's onItemClick), out of the R8 merge handler.ViewClickAction
 * (its kinds 1 and 2, with their bodies), off the main thread: kind 1 opens the live video item [p1] of the live
 * video widget; kind 2 opens the video of the video cast item [p1] (only when it has a URL; the click is logged
 * either way).
 */
class WidgetClickHandler(val kind: Int, val owner: Widget, val payload: Any) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            1 -> {
                val videoItem = p1 as LiveVideoItem
                Timber.d("WidgetViewLiveVideo (${owner.name}) -> onClick videoItem: $videoItem")
                // The new scope has its own job and is stored nowhere, so nothing here cancels the
                // launched work; if kind and payload do not match, ClassCastException is thrown.
                CoroutineScope(Dispatchers.Default).launch { LiveVideoOpenCoroutine2(payload as WidgetViewLiveVideo, owner, videoItem) }
            }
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
