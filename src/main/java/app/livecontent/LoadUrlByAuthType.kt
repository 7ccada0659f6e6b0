package app.livecontent

import app.logging.AppLogger

@JvmName("loadUrlByAuthType")
internal suspend fun LiveContentWebViewFragment.loadUrlByAuthType(
    initialUrl: String,
    url: String,
) {
    // Only the exact string "Bearer" takes the token path; null or any other value loads plainly.
    when(liveContentChannel?.authHeaderType) {
        "Bearer" -> {
            // loads are serialized through the parent fragment's mutex
            (parentFragment as? LiveContentFragment)?.withMutex {
                loadUrlWithAccessToken(initialUrl, url)
            }
        }
        else -> {
            AppLogger.d("LiveContentWebViewFragment -> load url: $url")
            webView.loadUrl(url)
        }
    }
}
