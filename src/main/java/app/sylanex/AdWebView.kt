package app.sylanex

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import timber.log.Timber

import java.util.concurrent.atomic.AtomicBoolean

/** Class for displaying ads.  */
internal class AdWebView(context: Context) : WebView(context, null, android.R.attr.webViewStyle) {
    /**
     * Allows the web view the react to a touch event.
     */
    val touchEnabled: AtomicBoolean = AtomicBoolean(false)

    /**
     * Initialize the ad web view.
     */
    init {
        webChromeClient = AdConsoleChromeClient()
        // Third-party cookies are accepted for this view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.domStorageEnabled = true
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Transparent so the page under the ad stays visible where the ad content draws nothing.
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Optionally allow the Ad to receive the OnTouch event and react to it.
     *
     * @param event The motion event.
     * @return TRUE if the event was handled by the web view, FALSE if the event should be processed
     * by the PDF viewer.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Timber.d("PDF -> SylaNex -> onTouchEvent, event=$event")
        return if (touchEnabled.get()) {
            super.onTouchEvent(event)
        } else {
            // False lets the touch pass on to the views below.
            false
        }
    }
}
