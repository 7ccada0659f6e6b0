/*
 * Passes an OAuth2 redirect Uri, with the activity, to the login manager.
 */
package app.auth

import android.net.Uri
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity

suspend fun uriHandlerCoroutine(controller: AuthController, data: Uri, view: AuthActivity) {
	controller.aboLoginManager.handleOAuth2UrlAction(data, view)
}
