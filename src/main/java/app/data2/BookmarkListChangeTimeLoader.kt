package app.data2

import timber.log.Timber

/**
 * Loads the change time of a specific bookmark list.
 */
class BookmarkListChangeTimeLoader(
    private val bookmarkListId: String,
    private val dataManager: DataManager,
) {

    /**
     * Fetches the change time of the bookmark list [bookmarkListId].
     */
    suspend operator fun invoke() = run {
        Timber.i("DataManager -> getBookmarkListChangeTime (bookmarkListId=$bookmarkListId)")

        // This goes to the remote service, so the change time comes from the server and not from
        // local state.
        dataManager.apiService.getBookmarkListChangeTime(bookmarkListId)

    }

}
