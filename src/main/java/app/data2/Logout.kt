/*
 * Logs the user out on the server; when checkOauth2AccessToken is set, the OAuth2 access token is
 * checked or renewed first, before the logout call.
 */
package app.data2

import timber.log.Timber

class Logout(private val checkOauth2AccessToken: Boolean, private val dataManager: DataManager, private val authRequest: app.model.api.AboCredentials, private val aboLoginManager: app.settings.AboLoginManager) {
    suspend operator fun invoke() {
        Timber.i("DataManager -> logout (checkOauth2AccessToken=$checkOauth2AccessToken)")
        if (checkOauth2AccessToken) {
            dataManager.checkOrRenewOAuth2AccessToken(authRequest, aboLoginManager)
        }
        dataManager.apiService.logout(authRequest)
    }
}
