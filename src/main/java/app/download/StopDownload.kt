/*
 * Removes an issue's items on an IO coroutine and optionally restarts the loader; callers return
 * without waiting.
 */
package app.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun IssueLoader.stopDownload(issueId: String, restartAfterStop: Boolean) {
    CoroutineScope(Dispatchers.IO).launch {
        removeItemsFromContentLoader(issueId)
        if (restartAfterStop) start()
    }
}
