/*
 * Callbacks a login screen implements, so the presenter can push results to it without knowing the
 * screen's concrete type.
 */
package app.issues

/**
 * The view LoginPresenter attaches to: the native login form (LoginFragment) and the onboarding's
 * login page. The presenter and the login callback hand it the free days text and the login's outcome.
 */
interface LoginView {
    fun showFreedays(freedays: String)

    fun onLoginSuccess()

    /** The form was sent with an empty field. */
    fun onLoginFailed()

    /**
     * Receives text that is ready to show, not a result code.
     */
    fun onLoginError(message: String)
}
