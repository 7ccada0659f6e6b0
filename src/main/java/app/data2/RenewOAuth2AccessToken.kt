/*
 * Renews an OAuth2 access token with the refresh_token grant, and sends the client id and secret
 * as an HTTP Basic Authorization header rather than as request fields.
 */
package app.data2

import android.util.Base64
import app.imagecache.revokedOrSelf
import app.model.api.OAuth2TokenResponse
import retrofit2.HttpException
import timber.log.Timber

internal suspend fun renewOAuth2AccessToken(authRefreshUrl: String, refreshToken: String, authClientId: String, authClientSecret: String?, repository: DataManager): OAuth2TokenResponse {
    Timber.d("DataManager -> renewOAuth2AccessToken" + " authRefreshUrl=$authRefreshUrl, authClientId=$authClientId",
    )
    // Base64-encodes "id:secret" without line breaks; a null secret is written as the text null by
    // the string template.
    val basicAuth = "Basic " + Base64.encodeToString(
        "$authClientId:$authClientSecret".toByteArray(),
        Base64.NO_WRAP,
    )
    // HTTP failures are mapped through revokedOrSelf before rethrowing; other exceptions propagate
    // as they are.
    return try { repository.oAuth2TokenApiService.renewOAuth2AccessTokenWithBasicAuthentication(basicAuth, "refresh_token", refreshToken, authRefreshUrl) } catch (e: HttpException) { throw e.revokedOrSelf() }
}
