/*
 * Backs a LoginView with two suspend operations: loading the free-days text and checking
 * credentials before passing them to AboLoginManager. Results reach the view through view?., so
 * calls that finish after detachView update nothing.
 */
package app.issues

import app.data2.DataManager
import app.mvp.BasePresenter
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.util.DateHelper
import javax.inject.Inject
import timber.log.Timber

class LoginPresenter @Inject constructor(
    val dataManager: DataManager,
    val dateUtil: DateHelper,
    val loginHelper: AboLoginManager,
    val mAssetsHelper: AssetsHelper
):BasePresenter<LoginView>() {
    suspend fun loadFreeDays() {
        // When SHOW_FREEDAYS is absent, the default "true" applies; false returns early and the
        // free-days text stays hidden.
        val showFreeDays: Boolean = mAssetsHelper.getPropertyAsBoolean("SHOW_FREEDAYS", "true")
        if (!showFreeDays) {
            return
        }
        val device = dataManager.databaseHelper.getDevice()
        // A missing device passes null to formatFreeDays; a null result means showFreedays is
        // never called.
        val freeDaysAsString = dateUtil.formatFreeDays(device?.freedaysExpiredTime)
        Timber.d("Login -> loadFreeDays(), freeDaysAsString=$freeDaysAsString")

        if (freeDaysAsString != null) {
            view?.showFreedays(freeDaysAsString)
        }
    }


    suspend fun onLoginClick(username: String, password: String) {
        Timber.d("Login -> onLoginClick()")
        // An empty username or password skips the backend call; the view hears it (onLoginFailed).
        if (username.isEmpty() || password.isEmpty()) {
            view?.onLoginFailed()
        } else {
            // The credentials go to the backend together with an OnLoginVerifyCallback built from
            // this presenter.
            loginHelper.verifyUserOnBackend(
                OnLoginVerifyCallback(this), username, password, null
            )
        }
    }
}
