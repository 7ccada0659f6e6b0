package app.data2

import app.dbutil.AppLog
import app.db.dao.IssueQueryTask
import app.util.logVerbose

internal suspend fun getStatsIdByIssueId(issueId: String, localStore: RoomDaoProvider): Any {
    logVerbose(logger, "DB -> getStatsIdByIssueId issueId: $issueId")
    // This is a read-only lookup in the issue database, keyed by issue id alone.
    return AppLog.execute(
        statement = IssueQueryTask(key = issueId, mKey = 3),
        database = localStore.issueDao.database,
        performanceLog = true,
        isWriteStatement = false,
    )
}
