/*
 * Runs one of four reactions on the auth screen, chosen by a case number. Three of them show an
 * action snackbar whose success text is formatted with a scheme string; the other starts the
 * native login.
 */
package app.auth

import app.data2.AuthFlowManager.Companion.startNativeAuth
import at.apa.pdfwlclient.R
import app.util.showActionSnackbar
import app.util.showActivitySnackbar
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity

/**
 * Each branch does nothing when activityRef or the activity it holds is null, and casts the
 * activity to AuthActivity, which throws for any other type.
 */
class AuthRedirectAction(private val controller: AuthController, private val caseIndex: Int) : () -> Unit {
	override fun invoke() {
		// Cases 0 and 1 differ only in the scheme. Any other index, such as 3 or -1, takes the
		// else branch with the openOauthLogin scheme.
		when (caseIndex) {
			0 -> controller.activityRef?.get()?.let { view ->
				(view as AuthActivity).showActivitySnackbar(
						controller.context.getString(R.string.auth_abo_data_login_success).format("MPS.checkAboUserAndLogin://")
					).showActionSnackbar()
			}

			1 -> controller.activityRef?.get()?.let { view ->
				(view as AuthActivity).showActivitySnackbar(
						controller.context.getString(R.string.auth_abo_data_login_success).format("MPS.checkAboUserAndOauthLogin://")
					).showActionSnackbar()
			}

			2 -> controller.activityRef?.get()?.let { view ->
				val activity = view as AuthActivity
				startNativeAuth(activity, activity.activityResultLauncher)
			}

			else -> controller.activityRef?.get()?.let { view ->
				(view as AuthActivity).showActivitySnackbar(
						controller.context.getString(R.string.auth_abo_data_login_success).format("MPS.openOauthLogin://")
					).showActionSnackbar()
			}
		}
	}
}
