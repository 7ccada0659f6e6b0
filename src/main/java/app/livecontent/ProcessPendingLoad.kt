/*
 * Sends a stored pending URL through loadUrlIfAllowed and does nothing when none is pending.
 */
package app.livecontent

@JvmName("processPendingLoad")
internal suspend fun LiveContentWebViewFragment.processPendingLoad() {
    pendingUrl?.also { url ->
        loadUrlIfAllowed(url)
    }
}
