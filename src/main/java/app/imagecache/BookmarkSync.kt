package app.imagecache

import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import app.R
import app.bookmarks.BookmarksFragment
import app.bookmarks.toggleSync
import app.data2.BookmarkDeviceRegistrar
import app.data2.BookmarkListChangeTimeLoader
import app.data2.DataManager
import app.data2.deleteAllBookmarks
import app.data2.resetBookmarkServerId
import app.data2.SyncBookmarkListCoroutine
import app.data2.UnregisterBookmarkListCoroutine
import timber.log.Timber
import app.model.api.BookmarkList
import app.model.api.BookmarkListChangeTimeResponse
import app.push.BookmarkItem
import app.settings.PreferenceStore
import app.sorting.DateOrderComparator
import app.util.DateHelper
import app.util.showFragmentSnackbarResource
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Synchronizes the locally stored bookmarks with the bookmark list on the server.
 *
 * Flow:
 * 1. registerBookmarkDevice() → creates the bookmark list when no list id is stored
 * 2. getBookmarksChangeTime() → compares the server change time with the stored one
 * 3. syncBookmarkListWithServer() → sends the local list and stores the server's list
 */
class BookmarkSync(
    private val mainViewModel: DataManager,
    private val preferencesHelper: PreferenceStore,
    private val dateTimeHelper: DateHelper
) {

    var view: BookmarksFragment? = null

    /**
     * This flag is cleared on every finishing path, apart from the registration success without
     * an id.
     */
    var syncInProgress = false

    // Starts a new sync once the device has been registered again
    private val retryBookmarkSyncCoroutineFun: suspend BookmarkList.() -> Unit = {
        getBookmarksFromDatabaseAndStartSync()
    }

    /**
     * Get change time of the bookmark list from server.
     */
    suspend fun getBookmarksChangeTime() {
        Timber.d("BookmarkSync -> getBookmarksChangeTime")

        // The same two checks are repeated in getBookmarksFromDatabaseAndStartSync and
        // syncBookmarkListWithServer. Each step therefore stops by itself, clearing
        // syncInProgress, if the setting is off or the list id is empty when that step is reached.
        if (!isBookmarkFeatureEnabled()) {
            syncInProgress = false
            return
        }

        if (isBookmarksListIdEmpty()) {
            syncInProgress = false
            return
        }

        val bookmarkListId = preferencesHelper.bookmarksListId
        // The loader runs inside mainViewModel.runWithContext, which returns a result object. A
        // result that is neither SuccessResult nor ErrorResult falls into the empty else branch
        // and leaves syncInProgress unchanged.
        when (val result = mainViewModel.runWithContext { BookmarkListChangeTimeLoader(bookmarkListId, mainViewModel)() }) {
            is SuccessResult -> {
                handleBookmarksChangeTimeResponse(result.data)
            }
            is ErrorResult -> handleError(result.error, "BookmarkSync -> getBookmarksChangeTime error: ")
            else -> {}
        }
    }

    /**
     * Decides between three outcomes for a successful response: no server time, no stored time
     * (full sync), or a comparison of the two times.
     */
    private suspend fun handleBookmarksChangeTimeResponse(response: BookmarkListChangeTimeResponse) {
        Timber.d("BookmarkSync -> getBookmarksChangeTime: $response")

        val resultServerChangeTime = response.changeTime
        // A null or empty server time gives nothing to compare against. The method returns here
        // after clearing the loading state and syncInProgress.
        if (resultServerChangeTime.isNullOrEmpty()) {
            // Hides the loading root view and launches toggleSync(true) in the fragment's
            // lifecycleScope, so that call is tied to the fragment's lifecycle and is not awaited
            // here.
            view?.apply {
                hideRootView()
                lifecycleScope.launch { toggleSync(true) }
            }
            syncInProgress = false
            return
        }

        // An empty stored change time leaves nothing to compare against, so a full sync starts
        // directly.
        if (preferencesHelper.bookmarksServerChangeTime.isEmpty()) {
            Timber.d("BookmarkSync -> getBookmarksServerChangeTime().equals('') --> getBookmarksFromDatabaseAndStartSync()")
            getBookmarksFromDatabaseAndStartSync()
        } else {
            // Both strings are parsed with parseIsoDateTime, so the check compares date-time
            // values rather than the order of the text.
            val savedServerChangeTime = dateTimeHelper.parseIsoDateTime(preferencesHelper.bookmarksServerChangeTime)
            val parsedResultServerChangeTime = dateTimeHelper.parseIsoDateTime(resultServerChangeTime)
            Timber.d("BookmarkSync -> savedServerChangeTime=$savedServerChangeTime, resultServerChangeTime=$parsedResultServerChangeTime")

            // Only a strictly later server time starts a sync. A stored time of 10:00 and a server
            // time of 11:00 starts one; equal times, or a server time earlier than the stored one,
            // end the sync with the UI reset below.
            if (parsedResultServerChangeTime.isAfter(savedServerChangeTime)) {
                getBookmarksFromDatabaseAndStartSync()
            } else {
                Timber.d("BookmarkSync -> no sync started (after comparing getChangeTime)")
                view?.apply {
                    hideRootView()
                    lifecycleScope.launch { toggleSync(true) }
                }
                syncInProgress = false
            }
        }
    }

    /**
     * Get bookmarks from local database and sync them with the server
     */
    private suspend fun getBookmarksFromDatabaseAndStartSync() {
        Timber.d("BookmarkSync -> getBookmarksFromDatabaseAndStartSync")

        if (!isBookmarkFeatureEnabled()) {
            syncInProgress = false
            return
        }

        if (isBookmarksListIdEmpty()) {
            syncInProgress = false
            return
        }

        // Reads every stored bookmark. The whole local list is sent, not just the changes, and the
        // server's reply replaces it in syncBookmarkListWithServer.
        val bookmarkItemTables = mainViewModel.databaseHelper.getAllBookmarks()

        Timber.d("BookmarkSync -> getBookmarksFromDatabaseAndStartSync list size=${bookmarkItemTables.size}")

        // Convert BookmarkItem (Entitiy.BookmarkItem) to BookmarkItem (Model.API.BookmarkItem)
        val bookmarkItems = bookmarkItemTables.map { item ->
            app.model.api.BookmarkItem(
                id = item.serverId,
                issueDate = item.issueDate?.let { localDateStr ->
                    val localDate = DateHelper.parseLocalDate(localDateStr, dateTimeHelper.dtfDefaultMpsDate)
                    // The stored issue date is parsed with dtfDefaultMpsDate and formatted again
                    // with defaultFormatter for the API. syncBookmarkListWithServer applies the
                    // reverse pair of formatters when it stores the server's items.
                    DateHelper.formatZonedDateTime(localDate, dateTimeHelper.defaultFormatter)
                },
                issueId = item.issueId?.toInt(),
                issueRessort = item.issueRessort,
                issueTitle = item.issueTitle,
                linkCount = item.linkCount,
                newsItemId = item.id.toInt(),
                newsItemLead = item.newsItemLead,
                newsItemTitle = item.newsItemTitle,
                pageId = if (item.pageId.isNullOrEmpty()) null else item.pageId!!.toInt(),
                slideshowCount = item.slideshowCount,
                videoCount = item.videoCount
            )
        }

        // Without a stored change time, a fixed fallback timestamp is sent in its place, so the
        // request always carries a non-empty changeTime.
        val serverTimeWhenLocalChangeTimeIsEmpty = if (preferencesHelper.bookmarksServerChangeTime.isEmpty()) {
            "2000-01-01T00:00:00.000+0200"
        } else {
            preferencesHelper.bookmarksServerChangeTime
        }

        val bookmarkList = BookmarkList(
            id = preferencesHelper.bookmarksListId,
            changeTime = serverTimeWhenLocalChangeTimeIsEmpty,
            bookmarkItems = bookmarkItems
        )
        // The sync continues in the same coroutine; syncInProgress is cleared there or in
        // handleError.
        syncBookmarkListWithServer(bookmarkList)
    }

    /**
     * Check if bookmark feature is enabled by user
     */
    private fun isBookmarkFeatureEnabled(): Boolean {
        // Logs the disabled state before returning false, so every skipped step leaves a log line.
        return if (preferencesHelper.isBookmarksEnabledByUser()) {
            true
        } else {
            Timber.d("BookmarkSync -> Bookmark-Feature not enabled: preferencesHelper.isBookmarksEnabledByUser()=" + preferencesHelper.isBookmarksEnabledByUser())
            false
        }
    }

    /**
     * Check if bookmarksListId is empty
     */
    private fun isBookmarksListIdEmpty(): Boolean {
        return if (preferencesHelper.bookmarksListId.isEmpty()) {
            Timber.d("BookmarkSync -> BookmarksListId is empty!")
            true
        } else {
            false
        }
    }

    /**
     * Register device and create bookmark list on server.
     *
     * Only runs when no bookmarksListId exists.
     */
    suspend fun registerBookmarkDevice(abonummer: String, onSuccess: suspend BookmarkList.() -> Unit) {
        // Returns without clearing syncInProgress, so a caller that set the flag has to handle
        // this early exit itself.
        if (!isBookmarkFeatureEnabled() || !isBookmarksListIdEmpty()) {
            return
        }

        // The registrar's result is cast to BookmarkList? inside the context call, so result.data
        // may be null and is checked below.
        when (val result = mainViewModel.runWithContext { BookmarkDeviceRegistrar(abonummer, mainViewModel).execute() as BookmarkList? }) {
            is SuccessResult -> {
                val bookmarkList = result.data
                Timber.d("BookmarkSync -> registerBookmarkDevice onSuccess: $bookmarkList")

                // The id is stored before onSuccess runs, because the callback's next steps stop
                // at isBookmarksListIdEmpty when no id is stored.
                if (bookmarkList?.id != null && bookmarkList.id.isNotEmpty()) {
                    preferencesHelper.bookmarksListId = bookmarkList.id
                    // onSuccess receives the new list as its receiver. When called from
                    // handleError it is retryBookmarkSyncCoroutineFun, which ignores the receiver
                    // and starts a new sync from the database.
                    onSuccess(bookmarkList)
                }
            }
            is ErrorResult -> {
                syncInProgress = false
                Timber.e(result.error, "BookmarkSync -> registerBookmarkDevice error: ${result.error.message}")
            }
            else -> {}
        }
    }

    /**
     * Sync bookmarks with server.
     */
    private suspend fun syncBookmarkListWithServer(bookmarkList: BookmarkList) {
        // The data helper is taken once here and reused for every delete, update and insert below.
        val bookmarkDao = mainViewModel.databaseHelper
        Timber.d("BookmarkSync -> syncBookmarkListWithServer")

        if (!isBookmarkFeatureEnabled()) {
            syncInProgress = false
            return
        }

        if (isBookmarksListIdEmpty()) {
            syncInProgress = false
            return
        }

        when (val result = mainViewModel.runWithContext { SyncBookmarkListCoroutine(mainViewModel, bookmarkList)() }) {
            is SuccessResult -> {
                // From here the server's list replaces the local one. The local table is emptied,
                // then the returned change time is stored, as an empty string when it is null, so
                // the next change-time check runs a full sync again.
                val responseBookmarkList = result.data
                Timber.d("BookmarkSync -> syncBookmarkListWithServer: $responseBookmarkList")

                // Delete all local bookmarks
                deleteAllBookmarks(bookmarkDao)

                // Save new server change time
                preferencesHelper.bookmarksServerChangeTime = responseBookmarkList.changeTime ?: ""

                // Process bookmarks from server - this is the complete synced list
                val bookmarks = responseBookmarkList.bookmarkItems?.let { items ->
                    // Reset the local state of each server bookmark
                    for (item in items) {
                        // The row and the bookmarked flag are cleared for every returned news item
                        // before any insert, so each item is written only once by the loop that
                        // follows.
                        bookmarkDao.deleteBookmarkById(item.newsItemId.toString())
                        bookmarkDao.updateNewsItemIsBookmarked(item.newsItemId.toString(), false)
                    }

                    // Maps API items back to local BookmarkItem rows. Numeric ids become strings,
                    // and the server's id is kept as serverId so that it goes back up with the
                    // next sync.
                    items.map { item ->
                        BookmarkItem(
                            id = item.newsItemId.toString(),
                            newsItemTitle = item.newsItemTitle,
                            newsItemLead = item.newsItemLead,
                            issueId = item.issueId?.toString(),
                            issueTitle = item.issueTitle,
                            issueDate = item.issueDate?.let { dateTimeString ->
                                DateHelper.formatZonedDateTime(
                                    DateHelper.parseLocalDate(dateTimeString, dateTimeHelper.defaultFormatter),
                                    dateTimeHelper.dtfDefaultMpsDate
                                )
                            },
                            serverId = item.id,
                            pageId = item.pageId?.toString(),
                            issueRessort = item.issueRessort,
                            linkCount = item.linkCount,
                            slideshowCount = item.slideshowCount,
                            videoCount = item.videoCount
                        )
                    }.toMutableList()
                }?.onEach { bookmark ->
                    // Insert bookmarks into local database
                    if (bookmark.issueId != null) {
                        // Only items with an issueId are inserted and marked as bookmarked. Items
                        // without one stay in the displayed list, but they are not stored, their
                        // news item stays unmarked and available is not set.
                        bookmarkDao.insertBookmark(bookmark)
                        bookmarkDao.updateNewsItemIsBookmarked(bookmark.id, true)
                        // Check whether the article tiles of this issue are available
                        bookmark.available = bookmarkDao.isIssueReadable(bookmark.issueId!!)
                    }
                } ?: emptyList()

                // Sort bookmarks
                val bookmarkFilter = DateOrderComparator(dateTimeHelper, DateOrderComparator.KIND_BOOKMARK)
                // The list is sorted by date (DateOrderComparator, newest first) before it is shown.
                val bookmarkFilterList = bookmarks.sortedWith(bookmarkFilter)

                // Update UI
                view?.apply {
                    // The UI is updated only when a view is attached; both branches end with
                    // updateEmptyView.
                    Timber.d("BookmarkSync -> * onSyncFinished")
                    // Inside apply this resolves to the fragment's bookmarkSyncHelper, clearing
                    // its view reference once the sync has finished.
                    bookmarkSyncHelper.view = null
                    stopRefreshing()
                    hideRootView()
                    if (bookmarkFilterList.isNotEmpty()) {
                        // The adapter's items are replaced by a copy of the sorted list, followed
                        // by a full notifyDataSetChanged. An empty result skips this and leaves
                        // the previous items in the adapter.
                        bookmarksAdapter.items = ArrayList<Any>(bookmarkFilterList)
                        bookmarksAdapter.notifyDataSetChanged()
                        updateEmptyView()
                    } else {
                        updateEmptyView()
                    }
                }

                // Cleared only after the database, the preferences and the UI have been updated.
                syncInProgress = false
            }
            is ErrorResult -> {
                // A 404 here resets the local state and registers the device again, and that
                // registration leads back into a new sync.
                handleError(result.error, "BookmarkSync -> syncBookmarkListWithServer error: ")
            }
            else -> {}
        }
    }

    /**
     * Unregister device and bookmark list on server.
     */
    suspend fun unRegisterBookmarkList(deviceId: String) {
        // With no list id there is nothing to unregister, so no request is made.
        if (isBookmarksListIdEmpty()) {
            return
        }

        val bookmarksListId = preferencesHelper.bookmarksListId
        when (val result = mainViewModel.runWithContext { UnregisterBookmarkListCoroutine(mainViewModel, deviceId, bookmarksListId)() }) {
            is SuccessResult -> {
                Timber.d("BookmarkSync -> unRegisterBookmarkList onSuccess")
                // Local state is reset only after the server confirms. On an error, the list id
                // and the change time stay stored.
                resetBookmarksState()
            }
            is ErrorResult -> {
                Timber.e(result.error, "BookmarkSync -> unRegisterBookmarkDevice error: ${result.error.message}")
            }
            else -> {}
        }
    }

    /**
     * Reset all local bookmark state.
     */
    suspend fun resetBookmarksState() {
        // Writes empty strings under these two keys in two separate edit blocks. It then calls
        // resetBookmarkServerId for each stored bookmark.
        preferencesHelper.prefs.edit {
            putString("BOOKMARKS_LIST_ID", "")
        }
        preferencesHelper.prefs.edit {
            putString("BOOKMARKS_SERVER_CHANGETIME", "")
        }
        removeServerIdsFromBookmarks()
    }

    /**
     * Remove server IDs from all bookmarks in local database
     */
    private suspend fun removeServerIdsFromBookmarks() {
        val bookmarkDao = mainViewModel.databaseHelper
        val listItems = bookmarkDao.getAllBookmarks()

        for (listItem in listItems) {
            // Each call is keyed by the local id; the bookmark rows themselves are kept.
            bookmarkDao.resetBookmarkServerId(listItem.id)
        }

        Timber.d("BookmarkSync -> removeServerIdsFromBookmarks onSuccess")
    }

    /**
     * Handle API errors.
     * 404 = Bookmark list not found on server -> reset local state and register again
     */
    private suspend fun handleError(error: Throwable, logPrefix: String) {
        // logPrefix names the calling step, so both error sources can share this one handler.
        Timber.e(error, "$logPrefix${error.message}")

        // Check for 404 (bookmark list not found)
        val response = if (error is HttpException) error.response() else null
        // Only an HttpException with a raw code of 404 takes the re-register path. Other
        // exceptions, or an HttpException whose response is null, fall to the failure branch.
        if (response?.raw()?.code == 404) {
            // The reset empties the list id, which is what lets registerBookmarkDevice pass its
            // guard. On success its callback restarts the sync; a registration error clears
            // syncInProgress.
            resetBookmarksState()
            // Re-register device
            registerBookmarkDevice(preferencesHelper.getAbonummer(), retryBookmarkSyncCoroutineFun)
        } else {
            // Any other failure ends the sync: the flag is cleared, the loading view is hidden,
            // the fragment's helper reference is dropped and a sync-failed snackbar is shown.
            syncInProgress = false
            view?.apply {
                hideRootView()
                bookmarkSyncHelper.view = null
                showFragmentSnackbarResource(R.string.alertDialog_bookmarks_sync_failed).show()
            }
        }
    }
}
