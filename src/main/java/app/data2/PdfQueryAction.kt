/*
 * Logs the issue id, then runs an IssueQueryTask for it on the news item DAO's database and
 * returns its result.
 */
package app.data2

import app.db.dao.IssueQueryTask
import androidx.room.util.performSuspending
import timber.log.Timber

class PdfQueryAction(private val issueId: String, private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() = issueId.let {
        Timber.v("DB -> getCountOfNewsItemsOfIssue: $it")
        daoHolder.newsItemDao.run {
            // The query runs read-only and outside a transaction.
            performSuspending(db, isReadOnly = true, inTransaction = false, block = IssueQueryTask(it, 6))
        }
    }
}
