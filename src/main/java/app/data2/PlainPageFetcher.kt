/*
 * Reads one page by pageId and issueId. performSuspending runs the IssueQuery on the page DAO's
 * database as a read-only call outside a transaction, and the result is cast to AudioTag?.
 */
package app.data2

import timber.log.Timber
import androidx.room.util.performSuspending
import app.article2.AudioTag
import app.db.dao.IssueQuery

internal class PlainPageFetcher(
    private val daoHolder: RoomDaoProvider,
    private val pageId: String,
    private val issueId: String
) {
    suspend fun execute(): AudioTag? {
        Timber.v("DB -> getPlainPageById(pageId: $pageId, issueId: $issueId)")
        return performSuspending(daoHolder.pageDao.db, true, false, IssueQuery(pageId, issueId, 10)) as AudioTag?
    }
}
