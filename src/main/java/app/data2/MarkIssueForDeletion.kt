/*
 * Flags one stored issue as marked for deletion and runs the update as a write inside a database
 * transaction.
 */
package app.data2

import timber.log.Timber

import androidx.room.util.performSuspending
import app.db.dao.IssueQueryTask

class MarkIssueForDeletion(private val db: app.data2.RoomDaoProvider, private val issueId: String) {
    suspend operator fun invoke() {
        Timber.v("DB -> updateIssueMarkedForDeletion issueId: $issueId, markedForDeletion: true")

        performSuspending(db.issueDao.database, false, true, IssueQueryTask(issueId, 1))
    }
}
