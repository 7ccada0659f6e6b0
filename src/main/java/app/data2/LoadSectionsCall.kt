package app.data2

import app.dbutil.AppLog
import app.article2.IssueDetail
import app.db.dao.IssueQuery
import timber.log.Timber

internal suspend fun loadSectionsCall(localStore: RoomDaoProvider, sectionId: String?, issueId: String?): IssueDetail? {
    Timber.v("DB -> getSectionById(sectionId: $sectionId, issueId: $issueId)")
    // A null sectionId skips the query and yields null.
    val result = sectionId?.let {
        AppLog.execute(
            statement = IssueQuery(mKey = 11, key = it, extraData = issueId),
            database = localStore.sectionDao.db,
            performanceLog = true,
            isWriteStatement = false,
        ) as IssueDetail?
    }
    // Only a found section starts a background load of its issue's sections, and the result
    // returns without waiting for it.
    if (result != null) {
        localStore.runInBackground { loadSectionsForIssue(localStore, result) }
    }
    return result
}
