/*
 * Handles a dialog button press whose action is fixed when the listener is built. Branch 0 toggles
 * an issue's active status on Dispatchers.IO. Back on the main thread it updates the debug screen,
 * re-enables its status button and posts an ActiveStatusEvent on success, or shows the error. The
 * other branch checks a typed password and turns on developer mode in the preferences fragment.
 */
package app.debuginfo

import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.events.ActiveStatusEvent
import app.events.EventBus
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Arguments are untyped and cast per case. which selects the action; a which of 1 or more runs the
 * developer-password branch. (The splash screen's force-update branch is app.splash.ForceUpdateClickListener.)
 */
class DebugDialogClickListener(val view: Any, val alertDialog: Any, val item: Any, val which: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        // The property shadows onClick's which parameter, so the pressed button index plays no
        // part in the choice.
        when (this.which) {
            0 -> {
                val presenter = view as DebugInfoScreenPresenter
                val issueId = item as String
                // dialog!! throws NullPointerException if onClick receives a null dialog.
                dialog!!.dismiss()
                // Showing a little progress, indicating that action is being taken.
                presenter.view?.showProgress()

                // While toggling is in progress, disable button and make it visually distinct
                (alertDialog as Button).isEnabled = false
                // After the cast above, alertDialog is smart-cast to Button, so alpha needs no
                // second cast. The button stays dimmed and disabled until a result branch below
                // restores the status button.
                alertDialog.alpha = 0.1f
                // The new scope has no parent job, so the toggle can outlive the dialog. That is
                // why every view access afterwards goes through safe calls on presenter.view.
                CoroutineScope(Dispatchers.IO).launch {
                    val result = presenter.dataManager.toggleIssueActiveStatus(issueId)
                    withContext(Dispatchers.Main) {
                        if (result is SuccessResult) {
                            result.data.also { status ->
                                (presenter.view as DebugInfoScreenActivity?)?.let { activity ->
                                    activity.issueResponse?.isActive = status.isActive
                                    activity.setStatusText(status.isActive)
                                    activity.binding.statusButton.alpha = 1.0f
                                    activity.binding.statusButton.isEnabled = true
                                }
                                presenter.view?.hideProgress()
                                // The event carries status.isActive from the result rather than a
                                // locally inverted flag.
                                EventBus.post(
                                    ActiveStatusEvent(
                                        issueId,
                                        status.isActive
                                    )
                                )
                            }
                        }
                        if (result is ErrorResult) {
                            result.error.also { error ->
                                Timber.e(error, "toggleIssueActiveStatus Error")
                                presenter.view?.showMessage("toggleIssueActiveStatus Error: $error")
                                (presenter.view as DebugInfoScreenActivity?)?.let { activity ->
                                    activity.binding.statusButton.alpha = 1.0f
                                    activity.binding.statusButton.isEnabled = true
                                }
                                presenter.view?.hideProgress()
                            }
                        }
                    }

                }
            }

            else -> {
                // A match stores DEVELOPER MODE as true, makes the developerMode preference
                // visible, refreshes its title and dismisses the dialog. Empty input and wrong
                // input get different toasts.
                if ((view as EditText).text.toString() == "<DEVELOPER_PASSWORD>") {
                    // In this branch alertDialog must be a Context, because each toast casts it to
                    // one.
                    Toast.makeText(
                        this.alertDialog as Context,
                        "Developer Modus eingeschaltet. Um Logging zu aktivieren, App neu starten.", Toast.LENGTH_LONG
                    ).show()
                    (item as PreferenceFragment).mPreferencesHelper.prefs.edit().putBoolean("DEVELOPER MODE", true).apply()
                    with(item.developerMode) {
                        isVisible = true
                    }
                    (item).updateDeveloperModeTitle()
                    dialog!!.dismiss()
                } else if (view.text.toString().isEmpty()) {
                    Toast.makeText(this.alertDialog as Context, "Tippen Sie ein Passwort ein", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this.alertDialog as Context, "Falsches Passwort!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
