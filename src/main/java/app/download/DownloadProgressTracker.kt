/*
 * Turns the per-group download states, under the tracker's own lock, into a snapshot of
 * percentages and pause flags published on the event hub.
 */
package app.download

import app.content.GroupDownloadState
import app.events.IssueEventHub
import app.events.PageProgress
import app.events.PageProgressState
import java.util.Hashtable

class DownloadProgressTracker {
    val progressMap: Hashtable<String, GroupDownloadState> = Hashtable()

    // publishes the download percentage and pause state of every tracked group
    fun publishProgress() {
        synchronized(this) {
            val result = Hashtable<String, PageProgress>()
            // The division is in Float, so 512 of 2048 bytes gives 25.0, and a size of zero gives
            // NaN or Infinity.
            progressMap.forEach { (k, v) ->
                result[k] = PageProgress(v.downloadedBytes * 100f / v.size, v.paused)
            }
            IssueEventHub.publish(PageProgressState(result))
        }
    }
}
