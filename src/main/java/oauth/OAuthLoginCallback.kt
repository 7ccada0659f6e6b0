/*
 * Bridges the login outcome to the LoginFragment. dismiss returns the fragment's issue and news
 * item ids to the activity's caller and closes the activity. notifyResult passes an error message
 * to the fragment's onNotAuthorized.
 */
package oauth

import android.content.Context
import android.content.Intent
import app.settings.AuthHost
import at.apa.pdfwlclient.R
import timber.log.Timber

/**
 * The outcome of the AppAuth login's check on the backend (AboLoginManager.verifyUserOnBackendOAuth)
 * for [fragment]: a success finishes the sign-in screen with result 3081 (and the issue and news item
 * it was opened for), an error shows its message. R8 had merged it into rss.ComponentDispatcher (its
 * kind 20) with unrelated library callbacks; its branches are moved here.
 */
class OAuthLoginCallback(private val fragment: LoginFragment) : AuthHost {

    /**
     * requireActivity throws when the fragment is no longer attached, so this only works while it
     * is.
     */
    override fun getContext(): Context = fragment.requireActivity()

    override fun dismiss() {
        Timber.i("Login -> OAuth -> onLoginSucess")
        // requireActivity throws once the fragment is detached, so a late callback is ignored.
        if (fragment.isAdded) {
            val intent = Intent()
            intent.putExtra("BUNDLE_ISSUE_ID", fragment.issueId)
            intent.putExtra("BUNDLE_NEWSITEM_ID", fragment.newsItemId)
            // The code 3081 and both extras go to whatever started this activity for a result;
            // finish then closes it.
            fragment.requireActivity().setResult(3081, intent)
            fragment.requireActivity().finish()
        }
    }

    override fun notifyResult(aboResultCode: String, customerErrorMessage: String?, customerErrorCode: String?) {
        Timber.i("Login -> OAuth -> onLoginError aboResultCode=$aboResultCode, customErrorCode=$customerErrorCode, customerErrorMessage=$customerErrorMessage")
        var message = customerErrorMessage
        // A null or empty message falls back to the generic error text.
        if (message == null || message.isEmpty()) {
            message = fragment.getString(R.string.nativeauth_login_generic_error)
        }
        fragment.onNotAuthorized(message)
    }
}
