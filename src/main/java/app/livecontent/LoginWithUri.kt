/*
 * Passes an OAuth2 URL action to the login helper along with this fragment.
 */
package app.livecontent

import android.net.Uri

@JvmName("loginWithUri")
internal suspend fun LiveContentWebViewFragment.loginWithUri(
    uri: Uri,
) {
    loginHelper.handleOAuth2UrlAction(uri, this)
}
