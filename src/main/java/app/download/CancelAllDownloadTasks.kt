/*
 * Launches on a fresh scope over defaultDispatcher and returns at once; running turns false only
 * when that coroutine runs.
 */
package app.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

// Stops the download loop: the item being downloaded finishes, then processNextItem does not go on
// (StopDownloadTask is the decompiled body of this coroutine).
fun IssueLoader.cancelAllDownloadTasks() {
    CoroutineScope(defaultDispatcher).launch {
        Timber.d("download -> IssueLoader -> stop")
        running = false
    }
}
