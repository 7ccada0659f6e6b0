/*
 * Gives a web view a chrome client that can play video when it is built, and tags the view so it
 * can be found by tag.
 */
package at.apa.pdfwlclient.views.fullscreenvideowebview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import app.fullscreen.VideoEnabledWebChromeClient

/**
 * A web view whose videos play fullscreen over the main screen (declared nowhere; the dashboard's
 * web widget and the live content tab use it): as the article reader's ArticleReaderWebView, with
 * VideoEnabledWebChromeClient's main-screen mode (0) instead of the reader's (1). Its settings are
 * left to the screens that use it.
 */
open class FullScreenVideoWebView(context: Context, attrs: AttributeSet?) :
    WebView(context, attrs, android.R.attr.webViewStyle) {
    init {
        // Skipped in the layout editor preview, where the chrome client is not used.
        if (!isInEditMode) {
            this.webChromeClient = VideoEnabledWebChromeClient(context, 0)
            // The chrome client and tag are set only outside edit mode, so in the layout preview
            // the view has no tag.
            this.tag = "FullScreenVideoWebView"
        }
    }
}
