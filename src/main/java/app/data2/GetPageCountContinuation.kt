package app.data2

import app.db.dao.IssueQuery
import app.util.AppLog
import timber.log.Timber
import app.util.logVerbose

class GetPageCountContinuation(private val daoHolder: RoomDaoProvider, private val issueId: String, private val subIssueId: String) {
    suspend operator fun invoke() =
        Timber.v("DB -> getCountOfPagesInSubIssue").run {
            daoHolder.pageDao.run {
                // The query takes both issueId and subIssueId; the log line above names neither.
                AppLog.runDb(IssueQuery(issueId, subIssueId, 8), db, readWithoutRelations = true, updatesEntity = false)
            }
        }
}
