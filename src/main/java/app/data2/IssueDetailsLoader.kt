package app.data2

import timber.log.Timber
import app.model.api.AboCredentials
import app.model.api.IssueDetailsRequestWrapper
import app.model.api.IssueDetailsResponseWrapper
import app.settings.AboLoginManager

/**
 * Loads the issue details of the given [issueId] from [apiService].
 *
 * Note that [appStorage] is for getting the [AboCredentials] of the logged in user,
 * which are sent with the request.
 */
suspend fun DataManager.loadIssueDetails(issueId: String, appStorage: AboLoginManager): IssueDetailsResponseWrapper {
    // build an AboCredentials object for the current user
    val creds = if (preferencesHelper.getAbonummer().isNotEmpty()) {
        // Credentials are built only when a subscription username is stored; otherwise the request
        // is sent without them.
        appStorage.buildCredentials()
    } else null
    Timber.d("DataManager -> getIssueDetails (issueId=$issueId, abo=${if (creds == null) "null" else "<redacted>"})")
    val token = creds?.accessToken
    // With no credentials or an empty access token, the request is sent as is and no token renewal
    // is tried.
    return if (creds == null || token.isNullOrEmpty()) {
        apiService.getIssueDetails(issueId, IssueDetailsRequestWrapper(creds))
    } else {
        // check if the existing access_token has expired, if so a new one is generated
        checkOrRenewOAuth2AccessToken(creds, appStorage)
        // send request for getting issue details
        apiService.getIssueDetails(issueId, IssueDetailsRequestWrapper(creds.copy(refreshToken = null)))
    }
}
