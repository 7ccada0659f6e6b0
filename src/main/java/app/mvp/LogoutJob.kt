package app.mvp

/**
 * **LogoutJob** Logs out the user via the login helper.
 */
class LogoutJob(val activity: BaseActivity) {
    /**
     * Callback kind 0 is used for a regular logout.
     */
    suspend fun run() {
        activity.loginHelper
            .signOutFromAppAuth(activity, LoginCallback(0), activity.resultLauncher)
    }
}
