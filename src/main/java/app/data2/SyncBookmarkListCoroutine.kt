/*
 * Wraps one bookmark list upload as a suspend function. Invoking it posts the list through
 * DataManager's apiService and returns the list the server answers with.
 */
package app.data2

import app.model.api.BookmarkList
import timber.log.Timber

/**
 * Sends the local bookmark list to the server; the answer is the server's list (with its change
 * time), which replaces the local one.
 */
class SyncBookmarkListCoroutine(
    private val dataManager: DataManager,
    private val bookmarkList: BookmarkList,
) : suspend () -> BookmarkList {
    override suspend fun invoke(): BookmarkList {
        Timber.d("DataManager -> syncBookmarkList (id=${bookmarkList.id})")
        return dataManager.apiService.syncBookmarkList(bookmarkList)
    }
}
