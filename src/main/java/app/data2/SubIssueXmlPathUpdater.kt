/*
 * Stores a new xml path for a sub-issue. performSuspending runs the AddOnQuery writable and inside
 * a transaction on the sub-issue DAO's database, and its raw result is returned as Any?. The log
 * line leaves out issueId.
 */
package app.data2

import androidx.room.util.performSuspending
import app.db.dao.AddOnQuery
import timber.log.Timber

internal class SubIssueXmlPathUpdater(
    private val subIssueId: String,
    private val xmlPath: String,
    private val daoHolder: RoomDaoProvider,
    private val issueId: String
) {
    suspend fun execute(): Any? {
        Timber.v("DB -> updateSubIssueXmlPath: $subIssueId, xmlPath: $xmlPath")
        return performSuspending(daoHolder.subIssueDao.db, false, true, AddOnQuery(xmlPath, subIssueId, issueId, 2))
    }
}
