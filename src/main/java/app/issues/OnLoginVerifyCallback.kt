/*
 * Adapts the AuthHost callbacks of a login verification to the presenter's current LoginView. Each
 * callback reads presenter.view at the moment it runs, so a result that arrives after the view
 * detached is dropped, and one that arrives after a new view attached goes to that new view. The
 * view is cast to BaseFragment to reach its hostActivity, which supplies both the context and the
 * error strings.
 */
package app.issues

import android.content.Context
import app.mvp.BaseFragment
import app.settings.AuthHost
import at.apa.pdfwlclient.R
import timber.log.Timber

/**
 * The outcome of a native login (AboLoginManager.verifyUserOnBackend) for the login form that
 * LoginPresenter drives: a success goes to the form's onLoginSuccess, an error's message to its
 * onLoginError. R8 had merged it into rss.ComponentDispatcher (its LoginPresenter kind, 23) with
 * unrelated library callbacks; its branches are moved here.
 */
class OnLoginVerifyCallback(val presenter: LoginPresenter) : AuthHost {

    /** Null when the presenter has no view attached. */
    override fun getContext(): Context? {
        val view = presenter.view
        return if (view != null) (view as BaseFragment).hostActivity else null
    }

    /**
     * dismiss() stands for a successful login here and is forwarded to onLoginSuccess.
     */
    override fun dismiss() {
        Timber.d("Login -> OnLoginVerifyCallback: onLoginSuccess()")
        presenter.view?.onLoginSuccess()
    }

    override fun notifyResult(aboResultCode: String, customerErrorMessage: String?, customerErrorCode: String?) {
        Timber.w("Login -> OnLoginVerifyCallback: onLoginError() with aboResultCode: $aboResultCode, customErrorMessage: $customerErrorMessage, customErrorCode: $customerErrorCode")
        val view = presenter.view
        if (view != null) {
            val context = (view as BaseFragment).hostActivity
            // A non-empty custom message always wins. Otherwise the text depends on
            // aboResultCode, and "ERROR" and any unknown code both give the generic error.
            val errorMessage: String = if (customerErrorMessage != null && customerErrorMessage.isNotEmpty()) {
                customerErrorMessage
            } else when (aboResultCode) {
                "AUTH_ERROR" -> context.getString(R.string.nativeauth_login_error_auth)
                "DENY_OR_AUTH_ERROR" -> context.getString(R.string.nativeauth_login_error_auth_deny)
                "DENY" -> context.getString(R.string.nativeauth_login_auth_deny)
                else -> context.getString(R.string.nativeauth_login_generic_error)
            }
            Timber.d("NativeAuth -> onLoginError: $errorMessage")
            // Example: the code DENY with a null or empty custom message shows
            // nativeauth_login_auth_deny, the same code with a custom message shows that message,
            // and a code not listed shows the generic error.
            view.onLoginError(errorMessage)
        }
    }
}
