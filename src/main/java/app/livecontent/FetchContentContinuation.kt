/*
 * Builds the full web view URL from url and token with the fragment's assets helper, then loads it
 * into that fragment.
 */
package app.livecontent

class FetchContentContinuation {
    suspend fun fetchContent(fragment: LiveContentWebViewFragment, url: String?, token: String?) {
        val fullWebViewUrl = fragment.assetsHelper.buildWebViewUrl(url, token)
        fragment.loadWebViewUrl(fullWebViewUrl)
    }
}
