package app.mvp

/**
 * **SilentLogoutJob** Logs out the user via the login helper, in silent mode.
 */
class SilentLogoutJob(val activity: BaseActivity) {
    /**
     * Callback kind 1 is used for the silent logout.
     */
    suspend fun run() {
        activity.loginHelper
            .signOutFromAppAuth(activity, LoginCallback(1), activity.resultLauncher)
    }
}
