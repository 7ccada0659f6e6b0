package dashboard

import android.webkit.JavascriptInterface

/**
 * The JavaScript bridge of the Weekli page (added to its web view as "WeekliWebInterface"): the page hands the
 * url of a document to open, and any failure to handle it goes to the error callback.
 */
class WeekliWebInterface(
    private val onDocumentUrl: (String) -> Unit,
    private val onError: (Throwable) -> Unit
) {
    @JavascriptInterface
    fun openDocument(documentUrl: String) {
        try {
            onDocumentUrl(documentUrl)
        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }
}
