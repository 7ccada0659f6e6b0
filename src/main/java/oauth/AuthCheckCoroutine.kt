package oauth

/**
 * Runs the fragment's auth state check inside a coroutine.
 */
internal suspend fun LoginFragment.authCheckCoroutine() {
    // Runs on the caller's coroutine context; no dispatcher switch happens here.
    checkAuthState()
}
