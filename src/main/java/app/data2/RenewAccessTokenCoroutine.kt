package app.data2

import timber.log.Timber

internal suspend fun renewAccessTokenCoroutine(authRefreshUrl: String, refreshToken: String, authClientId: String, authClientSecret: String, repository: DataManager): Any {
    Timber.d("DataManager -> renewAccessTokenCoroutine" + " authRefreshUrl=$authRefreshUrl, " + "authClientId=$authClientId",
    )
    // Client id and secret go as plain request parameters, and the grant type is always
    // refresh_token.
    return repository.oAuth2TokenApiService.refreshAccessToken(grant_type = "refresh_token", refreshToken = refreshToken, clientId = authClientId, clientSecret = authClientSecret, authRefreshUrl)
}
