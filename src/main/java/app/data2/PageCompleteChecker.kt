package app.data2

import app.article2.AudioTag
import app.db.dao.IssueQuery
import androidx.room.util.performSuspending
import timber.log.Timber

/**
 * Checks whether a specific page within an issue is complete.
 */
class PageCompleteChecker(
    private val pageId: String,
    private val issueId: String,
    private val database: RoomDaoProvider,
) {

    /**
     * Queries the Room database for the page's [AudioTag]
     * via [AppLog.executeInDatabase], then returns its completeness flag.
     *
     * @return `true` if the page is complete, `false` otherwise.
     */
    suspend operator fun invoke(): Boolean {
        // The page is found by pageId together with issueId. The 10 is passed on as given.
        val query = IssueQuery(pageId, issueId, 10)
        // The result is typed as AudioTag. If no row is found, the null result makes the page
        // count as incomplete.
        val isComplete = (performSuspending(
            db = database.pageDao.db,
            block = query,
            isReadOnly = true,
            inTransaction = false,
        ) as AudioTag?)?.isComplete ?: false

        // This logs after the query, so it records the outcome as well as the request.
        Timber.v("DB -> isPageComplete pageId: $pageId -> isComplete=$isComplete")

        return isComplete

    }

}
