package app.auth

import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity

/**
 * Hands the login link's subscription number, password and refresh token to the login manager to
 * check on the backend.
 */
suspend fun authOauthCoroutine(controller: AuthController, view: AuthActivity, userId: String?, password: String?, refreshToken: String?) {
	controller.aboLoginManager.verifyUserOnBackend(view, userId, password, refreshToken)
}
