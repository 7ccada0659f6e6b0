/*
 * Handles a failure of the splash init calls by choosing an outcome from the throwable and the
 * stored preferences. A 403 API error whose body names invalid_client_version shows a force-update
 * dialog that cannot be cancelled, and any other 403 shows an error snackbar whose action exits
 * the app; both 403 paths then hide the splash screen. A maintenance ApiException continues as if
 * init had finished. Any other failure also continues, but only when a first start was completed
 * before; otherwise it shows the exit snackbar. The presenter's view is cast to the activity type
 * each step needs, and the step is skipped when the view is null.
 */
package app.splash

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.imagecache.ApiException
import app.model.api.ApiErrorResponse
import app.mvp.BaseActivity
import app.util.FinishTaskClickListener
import timber.log.Timber
import app.util.ExitAppClickListener
import app.util.showActivitySnackbar
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class InitErrorContinuation(
    private val throwable: Throwable,
    private val presenter: SplashPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        Timber.e(throwable, "SplashPresenter: There was an error: doAllNecessaryInitCalls")
        // Throwables that are not ApiException take the generic failure path below.
        run {
            // Null when the throwable is not an ApiException or when parseErrorBody returns null,
            // and a null here sends control to the maintenance and generic branches.
            val errorDetail: ApiErrorResponse? = (throwable as? ApiException)?.parseErrorBody()
            // Only status 403 reaches the update and API-error handling. For example, an
            // ApiException with status 500 goes on to the maintenance check.
            if (errorDetail != null && errorDetail.status == 403) {
                val errorResponse = errorDetail
                if (errorResponse != null && errorResponse.error == "invalid_client_version") {
                    // Set alert dialog based on API response results
                    var dialogMessage = (presenter.view as BaseActivity?)?.getString(R.string.splash_dialog_force_update_content) ?: ""
                    var dialogButtonUrl = (presenter.view as BaseActivity?)?.getString(R.string.splash_dialog_force_update_button) ?: ""
                    // Parse alert dialog error details for url and text
                    val errorDetails = errorResponse.details
                    // Details are read in order, so if a key repeats, the last non-empty message
                    // wins; unknown keys are ignored.
                    errorDetails?.forEach {
                        val detailKey = it.key
                        val detailValue = it.message
                        if (!TextUtils.isEmpty(detailKey) && !TextUtils.isEmpty(detailValue)) {
                            if (detailKey == "client_version_update_url") {
                                dialogButtonUrl = detailValue
                            } else if (detailKey == "client_version_update_message") {
                                dialogMessage = detailValue
                            }
                        }
                    }
                    // Show force update dialog
                    (presenter.view as BaseActivity?)?.let {
                        // The dialog cannot be cancelled, so the user must choose either updating
                        // through ForceUpdateClickListener or closing the task through
                        // FinishTaskClickListener.
                        AlertDialog.Builder(it, R.style.AppCompatAlertDialog)
                                .setMessage(dialogMessage)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialog_button_yes, ForceUpdateClickListener(dialogButtonUrl, presenter, it))
                                .setNegativeButton(R.string.dialog_button_no, FinishTaskClickListener(it))
                                .create()
                                .show()
                    }
                } else {
                    // API Error
                    (presenter.view as BaseActivity?)?.let {
                        it.showActivitySnackbar(it.getString(R.string.api_custom_error_line_1))
                                .setAction(R.string.snackbar_action_ok, ExitAppClickListener(it))
                                .show()
                    }
                }
                // Always hide splash screen
                (presenter.view as SplashActivity?)?.hideSplashScreen()
            } else if (throwable is ApiException && SplashPresenter.isMaintenanceException(throwable)) {
                (presenter.view as SplashActivity?)?.onInitManagerComplete()
            } else {
                // The flag records that an earlier first start completed, and only then does a
                // failed init still lead on to the shelf.
                if (presenter.preferencesHelper.prefs.getBoolean("INITIAL_APP_START_COMPLETED", false)) {
                    // Still go to shelf because it is not first start
                    Timber.w(throwable, "doAllNecessaryInitCalls() call failed. Still go to shelf because it is not first start")
                    (presenter.view as SplashActivity?)?.onInitManagerComplete()
                } else {
                    (presenter.view as BaseActivity?)?.let {
                        it.showActivitySnackbar(it.getString(R.string.api_custom_error_line_1))
                                .setAction(R.string.snackbar_action_ok, ExitAppClickListener(it))
                                .show()
                        (it as SplashActivity).hideSplashScreen()
                    }
                }
            }
        }
    }
}
