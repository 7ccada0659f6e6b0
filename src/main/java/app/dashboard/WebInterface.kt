/*
 * Lets page JavaScript call three methods through @JavascriptInterface. Each one logs and forwards
 * to an optional callback, and does nothing when that callback is null.
 */
package app.dashboard

import android.webkit.JavascriptInterface

/**
 *  WebView interface for communication with JavaScript
 *
 */
class WebInterface(
    val onOpenUrl: ((url: String) -> Unit)? = null,
    val onClose: (() -> Unit)? = null,
    val onOpenDocument: ((id: String?) -> Unit)? = null
) {
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openInternalWebBrowser(url: String) {
        logger.debug("WeekliWebInterface -> openInternalWebBrowser interface $url")
        onOpenUrl?.invoke(url)
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun closeDocumentViewer() {
        logger.debug("WeekliWebInterface -> closeDocumentViewer")
        onClose?.invoke()
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun openDocumentViewer(id: String?, page: Int, uid: Int) {
        logger.debug("WeekliWebInterface -> openDocumentViewer")
        onOpenDocument?.invoke(id)
    }
}
