/*
 * Presenter logic for the bookmarks page. It loads bookmarks from the local database, marks which
 * issues are readable, sorts them by date and hands the list to the view. It also deletes
 * bookmarks and records the change time, and fetches a single issue from the backend to show a
 * dialog. Each suspend method first calls checkAttached, then runs its view-side block on
 * Dispatchers.Main, while the database work runs on the caller's dispatcher.
 */
package app.bookmarks

import app.data2.DataManager
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.model.api.IssueResponse
import app.mvp.BasePresenter
import app.push.BookmarkItem
import app.sorting.DateOrderComparator as DateComparator
import app.data2.loadIssueById
import androidx.core.content.edit
import app.stats.StatsWrapperIssue as IssueStatsWrapper
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.logDebug
import app.settings.PreferenceStore
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import at.apa.external.statistic.shared.StatsEvent as StatsEventType

/**
 * Business-Logic für Bookmarks
 */
class BookmarksRepository(
    val dataManager: DataManager,
    val dateUtil: DateHelper,
    val preferencesHelper: PreferenceStore,
    val statsManager: StatisticsManager
) : BasePresenter<BookmarksView>() {

    /**
     * Subscribes this presenter to the bookmark list events (BookmarkLoadCoroutine) while the page
     * is shown; a subscription that is still running is kept.
     */
    fun resubscribeIssueEvent() {
        createJob("BookmarkEvent") {
            // Builds BookmarkLoadCoroutine with this repository, which subscribes a
            // BookmarkReadCollector for IsReadableEvent on the EventBus.
            CoroutineScope(Dispatchers.Main).launch { BookmarkLoadCoroutine(this@BookmarksRepository).invoke(this) }
        }
    }

    /**
     * ReadIssueBlock runs before the request. A SuccessResult must carry an IssueResponse, since
     * any other payload fails the cast. An ErrorResult's exception, possibly null, is handed on to
     * ReportFailureBlock unchanged.
     */
    suspend fun getIssueFromBackendById(
        issueId: String,
        bookmark: BookmarkItem
    ) {
        checkAttached()
        withContext(Dispatchers.Main) { ReadIssueBlock(this@BookmarksRepository).invoke() }
        when(val result = dataManager.runWithContext { dataManager.loadIssueById(issueId) }) {
            is SuccessResult<*> -> {
                (result.data as IssueResponse).also { it: IssueResponse ->
                    Timber.d("Bookmarks -> getIssueFromBackendById: $it")
                    withContext(Dispatchers.Main) { showBookmarkDialog(this@BookmarksRepository, it, bookmark) }
                }
            }
            is ErrorResult -> {
                result.error.also { it: Exception? ->
                    withContext(Dispatchers.Main) { ReportFailureBlock(it, this@BookmarksRepository).invoke() }
                }
            }
        }
    }

    /**
     * Copies the records into a new ArrayList before sorting it in place. With isReload true, the
     * LoadSyncBlock step is skipped and the flag is passed on to applyBookmarkList, whose result
     * is returned.
     */
    suspend fun loadLocalBookmarks(
        isReload: Boolean
    ): Any? {
        Timber.d("Bookmarks -> loadLocalBookmarks")
        checkAttached()
        if (!isReload) {
            withContext(Dispatchers.Main) { LoadSyncBlock(this@BookmarksRepository).invoke() }
        }
        return dataManager.databaseHelper.getAllBookmarks().let { records: List<BookmarkItem> ->
            arrayListOf<BookmarkItem>().apply {
                addAll(records)
            }.let { bookmarkList: ArrayList<BookmarkItem> ->
                bookmarkList.forEach { bookmark: BookmarkItem ->
                    val issueId = bookmark.issueId.orEmpty()
                    val available = dataManager.databaseHelper.isIssueReadable(issueId)
                    bookmark.available = available
                }
                // A failed sort is only logged. The list, in whatever order it was left, is still
                // passed to the view, so a comparator error does not drop the bookmarks.
                try {
                    Timber.d("Bookmarks -> Bookmarks sorting")
                    bookmarkList.sortWith(DateComparator(dateUtil, 0))
                } catch (e: Exception) {
                    Timber.w("Bookmarks -> Exception while sorting bookmarkList: ${e.message}")
                }
                Timber.d("Bookmarks -> loadLocalBookmarks bookmarkList=$bookmarkList")
                withContext(Dispatchers.Main) { applyBookmarkList(this@BookmarksRepository, bookmarkList, isReload) }
            }
        }
    }

    /**
     * For each bookmark, the row is deleted, then the article's bookmarked flag is cleared, then
     * an ArticleDeleteBookmark statistic is sent only when an issueId exists. The change time is
     * written afterwards even for an empty list, and PersistChangeTimeBlock's result is returned.
     */
    suspend fun deleteBookmarks(
        bookmarks: ArrayList<BookmarkItem>
    ): Any? {
        Timber.d("Bookmarks -> deleteBookmarks")
        checkAttached()
        withContext(Dispatchers.Main) { PrepareDeleteBlock(this@BookmarksRepository).invoke() }
        bookmarks.forEach { bookmark: BookmarkItem ->
            dataManager.databaseHelper.deleteBookmarkById(bookmark.articleId)
            dataManager.databaseHelper.updateNewsItemIsBookmarked(bookmark.articleId, false)
            bookmark.issueId?.also { validIssueId ->
                statsManager.sendStatistic(
                    IssueStatsWrapper(
                        statsEvent = StatsEventType.ArticleDeleteBookmark,
                        issueId = validIssueId,
                        articleId = bookmark.articleId
                    )
                )
            }
        }
        // The timestamp is formatted with dtfTimeStampISO8601 and stored under
        // BOOKMARKS_LOCAL_CHANGETIME. Core-ktx edit applies the change asynchronously rather than
        // committing it.
        DateHelper.formatZonedDateTime(ZonedDateTime.now(), dateUtil.dtfTimeStampISO8601).also { tmp: String ->
            preferencesHelper.prefs.edit { putString("BOOKMARKS_LOCAL_CHANGETIME", tmp) }
        }
        return withContext(Dispatchers.Main) { PersistChangeTimeBlock(this@BookmarksRepository).invoke() }
    }
}
