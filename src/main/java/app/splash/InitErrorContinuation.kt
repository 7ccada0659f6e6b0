package app.splash

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.debuginfo.DebugDialogClickListener
import app.imagecache.ApiException
import app.model.api.ApiErrorResponseDetail
import app.mvp.BaseActivity
import app.util.ActionClickListener
import timber.log.Timber
import app.util.ClickDispatcher
import app.util.showActivitySnackbar
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.splash.SplashActivity

/**
 * Runs on init failure and picks one outcome: force-update dialog, error snackbar, maintenance
 * continuation or going on to the shelf.
 */
internal class InitErrorContinuation(
    private val throwable: Throwable,
    private val presenter: SplashPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        Timber.e(throwable, "SplashPresenter: There was an error: doAllNecessaryInitCalls")
        // Throwables that are not ApiException are only logged; no dialog appears and the splash
        // screen stays.
        if (throwable is ApiException) {
            val errorDetail: ApiErrorResponseDetail? = throwable.errorDetail
            if (errorDetail != null && errorDetail.statusCode == 403) {
                val errorResponse = throwable.systemErrorDetails
                // Only a 403 with this error code triggers the force-update dialog; any other 403
                // gets the generic error snackbar.
                if (errorResponse != null && errorResponse.errorCode == "invalid_client_version") {
                    // Set alert dialog based on API response results
                    var dialogMessage = (presenter.getView() as BaseActivity?)?.getString(R.string.splash_dialog_force_update_content) ?: ""
                    var dialogButtonUrl = (presenter.getView() as BaseActivity?)?.getString(R.string.splash_dialog_force_update_button) ?: ""
                    // Parse alert dialog error details for url and text
                    val errorDetails = errorResponse.errorDetails
                    errorDetails?.forEach {
                        val detailKey = it.key
                        val detailValue = it.value
                        // Empty keys or values are skipped, so the resource defaults survive blank
                        // server details.
                        if (!TextUtils.isEmpty(detailKey) && !TextUtils.isEmpty(detailValue)) {
                            if (detailKey == "client_version_update_url") {
                                dialogButtonUrl = detailValue
                            } else if (detailKey == "client_version_update_message") {
                                dialogMessage = detailValue
                            }
                        }
                    }
                    // Show force update dialog
                    (presenter.getView() as BaseActivity?)?.let {
                        // Not cancelable, so the user must pick a button; the negative button
                        // dispatches action 11 on the activity.
                        AlertDialog.Builder(it, R.style.AppCompatAlertDialog)
                                .setMessage(dialogMessage)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialog_button_yes, DebugDialogClickListener(dialogButtonUrl, presenter, it))
                                .setNegativeButton(R.string.dialog_button_no, ActionClickListener(11, it))
                                .create()
                                .show()
                    }
                } else {
                    // API Error
                    (presenter.getView() as BaseActivity?)?.let {
                        showActivitySnackbar(activity = it, message = it.getString(R.string.api_custom_error_line_1))
                                .setAction(R.string.snackbar_action_ok, ClickDispatcher(0, it))
                                .show()
                    }
                }
                // Always hide splash screen
                (presenter.getView() as SplashActivity?)?.hideSplashScreen()
            } else if (SplashPresenter.isMaintenanceException(throwable)) {
                (presenter.getView() as SplashActivity?)?.onInitManagerComplete()
            } else {
                // After a completed first start, a failed init still opens the shelf; on first
                // start the user gets an error instead.
                if (presenter.preferencesHelper.isInitialAppStartCompleted()) {
                    // Still go to shelf because it is not first start
                    Timber.w(throwable, "doAllNecessaryInitCalls() call failed. Still go to shelf because it is not first start")
                    (presenter.getView() as SplashActivity?)?.onInitManagerComplete()
                } else {
                    (presenter.getView() as BaseActivity?)?.let {
                        showActivitySnackbar(activity = it, message = it.getString(R.string.api_custom_error_line_1))
                                .setAction(R.string.snackbar_action_ok, ClickDispatcher(0, it))
                                .show()
                        (it as SplashActivity).hideSplashScreen()
                    }
                }
            }
        }
    }
}
