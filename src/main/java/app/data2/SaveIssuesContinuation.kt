/*
 * Writes an issue with IssueSaveTask in a write transaction, then saves each sub issue through
 * runInBackground.
 */
package app.data2

import app.article2.Issue
import app.db.dao.IssueSaveTask
import androidx.room.util.performSuspending

class SaveIssuesContinuation(private val daoHolder: RoomDaoProvider, private val issue: Issue) {
    suspend operator fun invoke() {
        daoHolder.issueDao.run {
            performSuspending(database, false, true) { IssueSaveTask(this, issue, 0).invoke(it) }
        }
        // Sub issues are handed off only after the parent issue's save has returned.
        issue.subIssues.forEach { subIssue ->
            daoHolder.runInBackground { saveIssue(subIssue, daoHolder) }
        }
    }
}
