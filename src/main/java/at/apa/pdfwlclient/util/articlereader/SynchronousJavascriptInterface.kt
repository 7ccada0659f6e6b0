/*
 * Keeps the latest string that a web page passes to the app.
 */
package at.apa.pdfwlclient.util.articlereader

import android.webkit.JavascriptInterface

/**
 * The JavaScript interface that the article reader's web views carry (ArticleViewHolder adds it
 * under [interfaceName]): an article page hands a value back to the app through setValue, and the
 * last value handed back is kept in [value].
 */
class SynchronousJavascriptInterface {

    val interfaceName = "SynchronousJavascriptInterface"

    /**
     * JavaScript calls arrive on the web view's bridge thread, not the main thread. The field is
     * volatile so readers on other threads see the newest value.
     */
    @Volatile
    var value: String? = null
        private set

    @JavascriptInterface
    fun setValue(value: String?) {
        this.value = value
    }
}
