/*
 * Exposes two page-callable methods through @JavascriptInterface; each posts its callback to a
 * main-looper Handler and returns at once.
 */
package dashboard

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The JavaScript bridge of the Weekli pages (added to their web views as "WeekliWebInterface"): the
 * page hands the url of a document to open (any failure to handle it goes to the error callback), or
 * tells that its login finished. The page calls on the bridge's own thread: the callbacks run on the
 * main thread.
 */
class WeekliWebInterface(
    private val onDocumentUrl: (String) -> Unit = {},
    private val onError: (Throwable) -> Unit = {},
    private val onLoginCallback: () -> Unit = {},
) {
    // Bound to the main looper at construction, so the bridge can be created on any thread.
    private val main = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun openDocument(documentUrl: String) {
        main.post {
            // Only the document callback is wrapped, so a throw from the login callback is not
            // routed to onError.
            try {
                onDocumentUrl(documentUrl)
            } catch (throwable: Throwable) {
                onError(throwable)
            }
        }
    }

    @JavascriptInterface
    fun loginComplete() {
        main.post { onLoginCallback() }
    }
}
