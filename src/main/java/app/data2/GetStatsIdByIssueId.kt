package app.data2

import app.dbutil.AppLog
import app.db.dao.IssueQueryTask
import timber.log.Timber

internal suspend fun getStatsIdByIssueId(issueId: String, localStore: RoomDaoProvider): Any {
    Timber.v("DB -> getStatsIdByIssueId issueId: $issueId")
    // This is a read-only lookup in the issue database, keyed by issue id alone.
    return AppLog.execute(
        statement = IssueQueryTask(key = issueId, mKey = 3),
        database = localStore.issueDao.database,
        performanceLog = true,
        isWriteStatement = false,
    )
}
