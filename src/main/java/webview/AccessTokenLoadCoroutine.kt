/*
 * Refreshes the access token through the activity's data manager, suspending until the result
 * arrives, and then loads the activity's url in its web view. Only a success with a non-empty
 * stored token loads with the token header. An empty token or an error result both fall back to a
 * plain load.
 */
package webview

import android.webkit.WebView
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import utils.setAccessTokenHeader

/**
 * Refreshes the access token and then loads the activity's url, with the token
 * header when one is stored, otherwise without it.
 */
class AccessTokenLoadCoroutine(@JvmField val activity: InAppWebViewActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = activity.dataManager.refreshAccessToken(activity.getAboLoginManager())

        when (result) {
            is SuccessResult -> {
                // The token is read from preferences after the refresh, so an empty value there
                // means no header even when the refresh succeeded.
                if (activity.preferencesHelper.getOauthAccessToken().isNotEmpty()) {
                    (activity.binding.webView as WebView).setAccessTokenHeader(activity.url, activity.preferencesHelper.getOauthAccessToken())
                } else {
                    Timber.d("InAppWebViewActivity -> load url without accessToken: ${activity.url}")
                    (activity.binding.webView as WebView).loadUrl(activity.url)
                }
            }
            is ErrorResult -> {
                Timber.d("InAppWebViewActivity -> error while refreshing accessToken, load url without accessToken: ${activity.url}")
                (activity.binding.webView as WebView).loadUrl(activity.url)
            }
        }
    }
}
