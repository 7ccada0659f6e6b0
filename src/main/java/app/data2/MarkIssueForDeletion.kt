package app.data2

import timber.log.Timber

import app.db.dao.IssueQueryTask
import app.util.logVerbose

class MarkIssueForDeletion(private val db: app.data2.RoomDaoProvider, private val issueId: String) {
    suspend operator fun invoke() {
        Timber.v("DB -> updateIssueMarkedForDeletion issueId: $issueId, markedForDeletion: true")

        // This only sets the deletion mark for issueId. Nothing is read back or returned.
        db.getIssues().executeQuery(IssueQueryTask(issueId, 1), false)
    }
}
