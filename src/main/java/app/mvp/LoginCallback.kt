/*
 * Logs which sign-out flow started; it changes no state.
 */
package app.mvp

import timber.log.Timber

/**
 * Called when the AppAuth sign-out flow of LogoutJob (kind 0) or SilentLogoutJob (kind 1) has
 * started.
 */
class LoginCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any kind other than 0 is logged as silent logout.
        Timber.d("signOutFromAppAuth onLogoutFlowStartedCallback called (${if (kind == 0) "logout" else "silent logout"})")
    }
}
