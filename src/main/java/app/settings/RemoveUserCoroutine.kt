/*
 * Skips a null id; otherwise calls authRepository.registerBookmarkDevice with a no-op callback.
 */
package app.settings

suspend fun AboLoginManager.removeUserCoroutine(loginUserId: String?) {

    loginUserId?.let {
        authRepository.registerBookmarkDevice(it) { }
    }
}
