/*
 * Wraps one unregister request as a suspend function. Invoking it sends the device id for the
 * given bookmark list id to the server and returns once the call finishes.
 */
package app.data2

import app.model.api.BookmarkListRegisterRequest
import timber.log.Timber

/** Takes this device off the server's bookmark list (at logout). */
class UnregisterBookmarkListCoroutine(
    private val dataManager: DataManager,
    private val deviceId: String,
    private val bookmarksListId: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        Timber.d("DataManager -> unregisterDeviceForBookmarkList (bookmarksListId=$bookmarksListId)")
        dataManager.apiService.unregisterDeviceForBookmarkList(bookmarksListId, BookmarkListRegisterRequest(deviceId))
    }
}
