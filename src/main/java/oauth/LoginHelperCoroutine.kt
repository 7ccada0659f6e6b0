package oauth

import rss.ComponentDispatcher

/**
 * Verifies the OAuth login on the backend through the fragment's
 * login helper.
 */
internal suspend fun LoginFragment.loginHelperCoroutine(
    drm: String,
    userAuth: String,
    expiryMillis: Long,
) {
    // expiryMillis and the tokens are forwarded unchanged, and this fragment is handed to the
    // dispatcher.
    loginHelper.verifyUserOnBackendOAuth(
        ComponentDispatcher(20, this),
        null,
        drm,
        userAuth,
        expiryMillis,
    )
}
