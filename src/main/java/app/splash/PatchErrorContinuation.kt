/*
 * Handles a failed patch-device call. Maintenance errors continue as if init had finished. Other
 * failures continue only when a first start was completed before and firstStartState is false;
 * otherwise a snackbar with an exit action appears and the splash screen is hidden.
 */
package app.splash

import app.imagecache.ApiException
import app.mvp.BaseActivity
import timber.log.Timber
import app.util.ExitAppClickListener
import app.util.showActivitySnackbar
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.splash.SplashActivity
import kotlin.jvm.internal.Ref

internal class PatchErrorContinuation(private val presenter: SplashPresenter, private val throwable: Throwable, private val firstStartState: Ref.BooleanRef) : suspend () -> Unit {

    override suspend fun invoke() {
        // Only an ApiException can signal maintenance; any other throwable takes the else branch.
        if (throwable is ApiException && SplashPresenter.isMaintenanceException(throwable)) {
            (presenter.view as SplashActivity?)?.onInitManagerComplete()
        } else {
            // Both conditions must hold, and firstStartState.element is read from the shared Ref
            // at the moment this runs. For example, a completed earlier start together with
            // firstStartState true still shows the snackbar.
            if (presenter.preferencesHelper.prefs.getBoolean("INITIAL_APP_START_COMPLETED", false) && !firstStartState.element) {
                // Still go to shelf because it is not first start
                Timber.w(throwable, "Patch device call failed. Still go to shelf because it is not first start")
                (presenter.view as SplashActivity?)?.onInitManagerComplete()
            } else {
                (presenter.view as BaseActivity?)?.let {
                    it.showActivitySnackbar(it.getString(R.string.splash_toast_failed_to_patch_persistent_device))
                            .setAction(R.string.snackbar_action_ok, ExitAppClickListener(it))
                            .show()
                    (it as SplashActivity).hideSplashScreen()
                }
            }
        }
    }
}
