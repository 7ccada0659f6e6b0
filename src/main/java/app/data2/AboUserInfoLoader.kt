/*
 * Verifies abo credentials with the API and returns the user info response.
 */
package app.data2

import app.model.api.AboCredentials
import app.settings.AboLoginManager
import timber.log.Timber

suspend fun aboUserInfoLoader(
    dataManager: DataManager,
    credentials: AboCredentials,
    loginManager: AboLoginManager
): app.model.api.AboUserInfoResponse {
    Timber.d("DataManager -> getAboUserInfo ($credentials)")
    // This call is awaited before verifyLogin, so any token check or renewal finishes first.
    dataManager.checkOrRenewOAuth2AccessToken(credentials, loginManager)
    return dataManager.apiService.verifyLogin(credentials)
}
