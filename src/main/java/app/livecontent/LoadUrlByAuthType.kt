/*
 * Chooses how a live-content URL is loaded, based on the channel's auth header type.
 */
package app.livecontent

import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment
import timber.log.Timber

@JvmName("loadUrlByAuthType")
internal suspend fun LiveContentWebViewFragment.loadUrlByAuthType(
    initialUrl: String,
    url: String,
) {
    // A null channel or a null header type takes the plain load branch.
    when(liveContentChannel?.authHeaderType) {
        "Bearer" -> {
            // loads are serialized through the parent fragment's mutex
            (parentFragment as? LiveContentFragment)?.runLocked {
                // Nothing loads if the parent fragment is not a LiveContentFragment.
                loadUrlWithAccessToken(initialUrl, url)
            }
        }
        else -> {
            Timber.d("LiveContentWebViewFragment -> load url: $url")
            webView.loadUrl(url)
        }
    }
}
