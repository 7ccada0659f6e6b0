/*
 * Builds and fires the web login intent. The subscription result code, error message and customer
 * error code from authInfo are appended to the auth URL, and that URL, the redirect URL and the
 * error URL go into AuthFlowManager.webAuthIntent.
 */
package app.data2

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.issue.open.AboErrorWrapper
import app.util.UrlHelper

internal fun launchWebAuthIntent(
    launcher: ActivityResultLauncher<Intent>,
    fragment: Fragment,
    dataManager: AuthFlowManager,
    authUrl: String,
    authInfo: AboErrorWrapper,
    redirectUrl: String,
    errorUrl: String?,
) {
    val appendedErrorMessage = UrlHelper.appendErrorMessageToUrl(authUrl, authInfo.aboResultCode, authInfo.aboErrorMessage, authInfo.aboCustomerErrorCode)
    // requireActivity throws when the fragment is not attached, so this must only be called while
    // it is.
    val intent = AuthFlowManager.webAuthIntent(
        fragment.requireActivity(),
        appendedErrorMessage,
        redirectUrl,
        errorUrl,
    )
    launcher.launch(intent)
}
