/*
 * Hands the authorization token and the optional credentials to the login helper's backend
 * verification, passing this fragment.
 */
package app.livecontent

@JvmName("loginWithCredentials")
internal suspend fun LiveContentWebViewFragment.loginWithCredentials(
    authorizationToken: String,
    username: String?,
    password: String?,
) {
    loginHelper.verifyUserOnBackend(this, authorizationToken, username, password)
}
