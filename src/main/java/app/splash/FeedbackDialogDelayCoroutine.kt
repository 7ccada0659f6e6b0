/*
 * Suspend step that waits 20 seconds, then shows the feedback dialog and hides the splash screen.
 * The dialog is stored in the activity's errorDialog so that its click listeners, type 4 for
 * continue and 5 for no, can dismiss and clear it.
 */
package app.splash

import androidx.appcompat.app.AlertDialog
import timber.log.Timber
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.splash.SplashActivity
import kotlinx.coroutines.delay

internal class FeedbackDialogDelayCoroutine(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        delay(20000)
        Timber.d("SplashActivity -> Show feedback dialog after 20 seconds delay")
        //Show alert dialog
        activity.errorDialog = AlertDialog.Builder(activity, R.style.AppCompatAlertDialog)
                .setMessage(R.string.dialog_feedback_message)
                .setPositiveButton(R.string.dialog_feedback_button_continue,
                        SplashDialogClickListener(activity, 4))
                .setNegativeButton(R.string.dialog_button_no,
                        SplashDialogClickListener(activity, 5))
                .show()
        activity.hideSplashScreen()
    }
}
