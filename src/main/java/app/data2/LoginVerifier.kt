/*
 * Verifies a subscriber's credentials when invoked as a suspend function. Any OAuth2 access token
 * is checked and renewed through DataManager first, then the backend's verifyLogin answer is
 * returned as is.
 */
package app.data2

import app.model.api.AboCredentials
import app.model.api.AboUserInfoResponse
import app.settings.AboLoginManager
import timber.log.Timber

/**
 * Checks the subscriber login on the backend, with a renewed OAuth2 access token when the login
 * has one; the answer tells whether the login is valid and who the user is.
 */
class LoginVerifier(
    private val loginManager: AboLoginManager,
    private val dataManager: DataManager,
    private val credentials: AboCredentials,
) : suspend () -> AboUserInfoResponse {
    override suspend fun invoke(): AboUserInfoResponse {
        Timber.i("DataManager -> verifyLogin (${credentials.username})")
        // Must run before verifyLogin so the request carries a current token.
        dataManager.checkOrRenewOAuth2AccessToken(credentials, loginManager)
        return dataManager.apiService.verifyLogin(credentials)
    }
}
