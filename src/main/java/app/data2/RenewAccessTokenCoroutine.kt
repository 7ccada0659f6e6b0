/*
 * Trades a refresh token for a new OAuth2 token response using the refresh_token grant, and sends
 * the client id and the optional secret as request fields.
 */
package app.data2

import app.imagecache.revokedOrSelf
import app.model.api.OAuth2TokenResponse
import retrofit2.HttpException
import timber.log.Timber

internal suspend fun renewAccessTokenCoroutine(authRefreshUrl: String, refreshToken: String, authClientId: String, authClientSecret: String?, repository: DataManager): OAuth2TokenResponse {
    Timber.d("DataManager -> renewAccessTokenCoroutine" + " authRefreshUrl=$authRefreshUrl, " + "authClientId=$authClientId",
    )
    // Only HttpException goes through revokedOrSelf before it is rethrown; other exceptions pass
    // through unchanged.
    return try { repository.oAuth2TokenApiService.renewOAuth2AccessToken("refresh_token", refreshToken, authClientId, authClientSecret, authRefreshUrl) } catch (e: HttpException) { throw e.revokedOrSelf() }
}
