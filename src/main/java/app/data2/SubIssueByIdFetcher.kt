/*
 * Reads one sub-issue by subIssueId and issueId. performSuspending runs the IssueQuery read-only
 * and outside a transaction on the sub-issue DAO's database, and the result is cast to SubIssue?.
 */
package app.data2

import timber.log.Timber
import androidx.room.util.performSuspending
import app.article2.SubIssue
import app.db.dao.IssueQuery

internal class SubIssueByIdFetcher(
    private val subIssueId: String,
    private val issueId: String,
    private val daoHolder: RoomDaoProvider
) {
    suspend fun execute(): SubIssue? {
        Timber.v("DB -> getPlainSubIssueById(subIssueId: $subIssueId, issueId: $issueId)")
        return performSuspending(daoHolder.subIssueDao.db, true, false, IssueQuery(subIssueId, issueId, 13)) as SubIssue?
    }
}
