/*
 * Drives one dashboard web widget's WebView. loadWidgetContent resolves the widget URL on an IO
 * coroutine and loads it on the main thread, and the client callbacks then track the load state.
 * Until onPageFinished sets pageLoaded, navigations proceed inside the WebView; after that, taps
 * go to the widget view as a URL action plus a paid-content event. The widget view is held weakly,
 * so every callback copes with it being gone. webView must be assigned before loadWidgetContent
 * runs.
 */
package dashboard

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import app.util.UrlHelper
import app.push.Widget

class DashboardWebViewClient(
    val urlHelper: UrlHelper,
    val dashboardWidget: Widget,
    val widgetRef: WeakReference<WidgetViewWebView>
) : WebViewClient() {
    /**
     * Set only by a host-lookup failure of the main frame and never reset here.
     */
    var hasMainFrameError = false
    var pageLoaded = false
    var loadedUrl: String? = null
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView

    fun loadWidgetContent() {
        CoroutineScope(Dispatchers.IO).launch {
            loadedUrl = urlHelper.getDashboardWebWidgetUrl(dashboardWidget)
            // Reset before loading so that redirects during the new load stay inside the WebView.
            pageLoaded = false
            // A null URL loads nothing, and WebView.loadUrl must run on the main thread.
            loadedUrl?.let { url -> withContext(Dispatchers.Main) { webView.loadUrl(url) } }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        Timber.d("DashboardWebViewClient -> shouldOverrideUrlLoading: $url")
        // Links with the reload scheme only refresh the widget
        if (url?.lowercase(Locale.getDefault())?.startsWith("MPS.reload://".lowercase(Locale.getDefault())) == true) {
            widgetRef.get()?.onLoadStarted()
            return true
        }
        // Returning false lets the WebView follow navigations that happen during the initial load,
        // such as redirects.
        if (!pageLoaded) return false
        widgetRef.get()?.let { widget ->
            widget.setUrlActionToBeOpened(url)
            widget.sendEvent(dashboardWidget.paidContentType)
        }
        // Navigation is blocked even when the widget view has been collected.
        return true
    }

    override fun onPageFinished(webView: WebView, url: String) {
        super.onPageFinished(webView, url)
        Timber.d("DashboardWebViewClient -> onPageFinished: $url")
        webView.visibility = View.VISIBLE
        // Navigations after this point are treated as user taps.
        pageLoaded = true
    }

    override fun onReceivedHttpError(webView: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(webView, request, errorResponse)
        Timber.e("DashboardWebViewClient -> onReceivedHttpError: ${dashboardWidget.name}, reasonPhrase=${errorResponse.getReasonPhrase()}, statusCode=${errorResponse.statusCode}, request=${request.getUrl()}")
    }

    override fun onReceivedError(webView: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(webView, request, error)
        Timber.e("DashboardWebViewClient -> onReceivedError: ${dashboardWidget.name}, errorCode=${error.getErrorCode()}, description=${error.getDescription()}, isForMain: ${request.isForMainFrame}, url: ${request.getUrl()}")
        // Only a DNS failure of the main frame marks the widget as offline, so failed subresources
        // do not affect it.
        if (error.getErrorCode() == ERROR_HOST_LOOKUP && request.isForMainFrame) {
            hasMainFrameError = true
            widgetRef.get()?.onNoInternetConnection()
        }
    }
}
