package oauth


/**
 * Verifies the OAuth login on the backend through the fragment's
 * login helper; true when the backend accepts it.
 */
internal suspend fun LoginFragment.loginHelperCoroutine(
    drm: String,
    userAuth: String,
    expiryMillis: Long,
): Boolean {
    // expiryMillis and the tokens are forwarded unchanged, and this fragment is handed to the
    // dispatcher.
    return configHelper.verifyUserOnBackendOAuth(
        OAuthLoginCallback(this),
        null,
        drm,
        userAuth,
        expiryMillis,
    )
}
