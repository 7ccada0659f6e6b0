/*
 * Wraps requestId in a BookmarkListRegisterRequest, logs it and returns the BookmarkList that the
 * suspend API call gives back. The call's exceptions reach the caller.
 */
package app.data2

import timber.log.Timber
import app.model.api.BookmarkListRegisterRequest

internal class BookmarkDeviceRegistrar(
    private val requestId: String,
    private val dataManager: DataManager
) {
    suspend fun execute(): app.model.api.BookmarkList {
        val request = BookmarkListRegisterRequest(requestId)
        Timber.d("DataManager -> registerDeviceForBookmarkList request=$request")
        return dataManager.apiService.registerDeviceForBookmarkList(request)
    }
}
