/*
 * Sends the given user id to authRepository.unRegisterBookmarkList and returns.
 */
package app.settings

suspend fun AboLoginManager.fetchUserCoroutine(userId: String) {
    authRepository.unRegisterBookmarkList(
        userId
    )
}
