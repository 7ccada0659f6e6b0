package app.data2

import android.util.Base64
import timber.log.Timber

internal suspend fun renewOAuth2AccessToken(authRefreshUrl: String, refreshToken: String, authClientId: String, authClientSecret: String, repository: DataManager): Any {
    Timber.d("DataManager -> renewOAuth2AccessToken" + " authRefreshUrl=$authRefreshUrl, authClientId=$authClientId",
    )
    // Client id and secret go in an HTTP Basic header as base64 of "id:secret". NO_WRAP keeps line
    // breaks out of the header.
    val basicAuth = "Basic " + Base64.encodeToString(
        "$authClientId:$authClientSecret".toByteArray(),
        Base64.NO_WRAP,
    )
    return repository.oAuth2TokenApiService.refreshOAuth2AccessToken(authorization = basicAuth, grant_type = "refresh_token", refreshToken = refreshToken, tokenUrl = authRefreshUrl)
}
