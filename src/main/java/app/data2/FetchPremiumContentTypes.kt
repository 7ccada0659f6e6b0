/*
 * Fetches the premium content types for these abo credentials from the API and returns the
 * response.
 */
package app.data2

import app.model.api.AboCredentials
import app.model.api.AboPremiumContentResponse
import app.settings.AboLoginManager
import timber.log.Timber

suspend fun fetchPremiumContentTypes(
    dataManager: DataManager,
    credentials: AboCredentials,
    loginManager: AboLoginManager
): AboPremiumContentResponse {
    Timber.i("DataManager -> fetchAndSafePremiumContentTypes")
    // This call is awaited first, so token handling finishes before the request.
    dataManager.checkOrRenewOAuth2AccessToken(credentials, loginManager)
    return dataManager.apiService.premiumContentTypes(credentials)
}
