package app.auth

import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity

/**
 * Hands the OAuth code, user id and state to the login manager to check on the backend.
 */
suspend fun authOauthCoroutine(controller: AuthController, view: AuthActivity, code: String, userId: String, state: String) {
	controller.aboLoginManager.verifyUserOnBackend(view, code = code, userId = userId, state = state)
}
