package app.data2

import app.db.dao.IssueQuery
import app.dbutil.AppLog

/**
 * This is a read-only lookup keyed by section id and scoped to the given issue id.
 */
internal suspend fun fetchSectionRecord(localStore: RoomDaoProvider, sectionId: String, issueId: String): Any =
    AppLog.execute(
        statement = IssueQuery(mKey = 11, key = sectionId, extraData = issueId),
        database = localStore.sectionDao.db,
        performanceLog = true,
        isWriteStatement = false,
    )
