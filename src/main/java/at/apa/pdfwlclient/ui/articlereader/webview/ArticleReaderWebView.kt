/*
 * WebView for the article reader that enables JavaScript, DOM storage, and content and file
 * access, and installs a fullscreen-capable chrome client. When a touch lands on an image whose
 * hit-test extra contains "androidnoswipe", it asks its parent not to intercept the gesture.
 */
package at.apa.pdfwlclient.ui.articlereader.webview

import app.fullscreen.VideoEnabledWebChromeClient as FullscreenChromeClient
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import timber.log.Timber

@SuppressLint("SetJavaScriptEnabled")
open class ArticleReaderWebView(context: Context, attrs: AttributeSet?) :
    WebView(context, attrs, android.R.attr.webViewStyle) {
    init {
        // Skipped in the layout editor preview, so the preview gets neither these settings nor the
        // chrome client.
        if (!isInEditMode) {
            this.settings.javaScriptEnabled = true
            this.settings.builtInZoomControls = false
            this.settings.domStorageEnabled = true
            this.settings.allowContentAccess = true
            this.settings.allowFileAccess = true
            this.webChromeClient = FullscreenChromeClient(context, 1)
            this.tag = "FullScreenVideoWebView"
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            val mHitTestResult = hitTestResult
            // Only plain image hits and image-inside-link hits are checked; other hit types fall
            // straight through to normal handling.
            if (mHitTestResult.type == HitTestResult.IMAGE_TYPE ||
                mHitTestResult.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
            ) {
                if (mHitTestResult.extra?.contains("androidnoswipe") == true) {
                    Timber.d(
                        "HitTestResult.IMAGE_TYPE + androidnoswipe"
                    )
                    // From here until the gesture ends, parent views do not take over the touch
                    // stream from this WebView.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        } catch (e: Exception) {
            Timber.e(
                e,
                "Error in onTouchEvent in VideoEnabledWebview: %s",
                e.message
            )
        }
        // The WebView always handles the event itself; the block above only affects parent
        // interception, and any exception in it is logged and ignored.
        return super.onTouchEvent(ev)
    }
}
