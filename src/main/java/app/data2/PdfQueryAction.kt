package app.data2

import app.db.dao.IssueQueryTask
import app.util.AppLog
import timber.log.Timber
import app.util.logVerbose

class PdfQueryAction(private val issueId: String, private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() = issueId.let {
        Timber.v("DB -> getCountOfNewsItemsOfIssue: $it")
        daoHolder.newsItemDao.run {
            // Query 6 on the news item DAO, keyed by the issue id logged just above.
            AppLog.runDb(IssueQueryTask(it, 6), db, readWithoutRelations = true, updatesEntity = false)
        }
    }
}
