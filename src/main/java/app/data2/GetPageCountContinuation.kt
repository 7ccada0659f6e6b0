/*
 * Logs at verbose level, then runs an IssueQuery on the page DAO's database and returns its
 * result.
 */
package app.data2

import app.db.dao.IssueQuery
import androidx.room.util.performSuspending
import timber.log.Timber

class GetPageCountContinuation(private val daoHolder: RoomDaoProvider, private val issueId: String, private val subIssueId: String) {
    suspend operator fun invoke() =
        Timber.v("DB -> getCountOfPagesInSubIssue").run {
            daoHolder.pageDao.run {
                // The query runs read-only and outside a transaction, and it takes the sub issue
                // id before the issue id.
                performSuspending(db, isReadOnly = true, inTransaction = false, block = IssueQuery(subIssueId, issueId, 8))
            }
        }
}
