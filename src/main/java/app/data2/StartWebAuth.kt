/*
 * Resolves the issue-based auth URL from the token URL and key in the caller's context. It then
 * switches to the main dispatcher to build and launch the web auth intent, with the redirect and
 * callback URLs and the subscription error details.
 */
package app.data2

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.issue.open.AboErrorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun startWebAuth(
    dataManager: AuthFlowManager,
    tokenUrl: String,
    tokenKey: String,
    launcher: ActivityResultLauncher<Intent>,
    fragment: Fragment,
    authInfo: AboErrorWrapper,
    redirectUrl: String,
    callbackUrl: String?,
) {
    val url = dataManager.authService.getIssueBasedAuthUrl(tokenUrl, tokenKey)
    // Only the launch, which touches the fragment and the launcher, runs on Main; the URL lookup
    // above runs first in the calling context.
    withContext(Dispatchers.Main) {
        launchWebAuthIntent(
            launcher,
            fragment,
            dataManager,
            url,
            authInfo,
            redirectUrl,
            callbackUrl,
        )
    }
}
