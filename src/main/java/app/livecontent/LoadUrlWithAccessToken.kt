/*
 * Loads a URL after checking or renewing the OAuth2 access token. A stored token is sent as Bearer
 * auth; otherwise the active subscriptions become a Content-Permissions header, and a refresh
 * error falls back to a plain load.
 */
package app.livecontent

import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.util.loadUrlWithBearerAuth

@JvmName("loadUrlWithAccessToken")
internal suspend fun LiveContentWebViewFragment.loadUrlWithAccessToken(
    initialUrl: String,
    url: String,
) {
    Timber.d("LiveContentWebViewFragment -> authHeaderType=${liveContentChannel?.authHeaderType} -> load url with oAuth2AccessToken $initialUrl")
    // The check runs inside the backend's runWithContext, and the token is then read from
    // preferences rather than from the result.
    val updateResult = loginHelper.backend.runWithContext { loginHelper.backend.checkOrRenewOAuth2AccessToken(loginHelper.buildCredentials(), loginHelper) }
    when (updateResult) {
        is SuccessResult ->  {
            val token = preferencesHelper.getOauthAccessToken()
            // An empty stored token after a successful check switches to the subscription-based
            // header.
            when (token.isNotEmpty()) {
                true -> webView.loadUrlWithBearerAuth(url, preferencesHelper.getOauthAccessToken())
                false -> {
                    // load url with content permissions header
                    val purchases = billingManager.queryPurchasesSubs()
                    // Keeps only configured subscriptions whose id appears among the purchased
                    // product ids, and a null settings list yields none. For example, purchased
                    // [a, b] with configured [b, c] gives [b].
                    val activeSubscriptions =
                        purchases.purchasesList.flatMap { it.products }.let { purchases ->
                            clientSettingsHelper.settings.newsIapSubscriptions?.filter { purchases.contains(it.id) } ?: emptyList()
                        }
                    val contentPermissions = activeSubscriptions.map { it.id }

                    when(contentPermissions.isEmpty()) {
                        true -> {
                            Timber.d("LiveContentWebViewFragment -> load url without accessToken and without PermissionHeader: $initialUrl")
                            webView.loadUrl(url)
                        }
                        false -> {
                            Timber.d("LiveContentWebViewFragment -> load url without accessToken but with PermissionHeader: $initialUrl")
                            // The ids are joined with a comma and a space, giving for example "b,
                            // c".
                            webView.loadUrl(url, mapOf("Content-Permissions" to contentPermissions.joinToString(", ")))
                        }
                    }
                }
            }
        }
        is ErrorResult -> {
            Timber.d("LiveContentWebViewFragment -> error while refreshing accessToken, load url without accessToken: $initialUrl")
            webView.loadUrl(url)
        }
        else -> Unit
    }
}
