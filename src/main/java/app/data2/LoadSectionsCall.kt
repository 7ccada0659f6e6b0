package app.data2

import androidx.room.util.performSuspending
import app.article2.IssueDetail
import app.db.dao.IssueQuery
import timber.log.Timber

internal suspend fun loadSectionsCall(localStore: RoomDaoProvider, sectionId: String?, issueId: String?): IssueDetail? {
    Timber.v("DB -> getSectionById(sectionId: $sectionId, issueId: $issueId)")
    // A null sectionId skips the query and yields null.
    val result = sectionId?.let {
        performSuspending(
            block = IssueQuery(it, issueId, 11),
            db = localStore.sectionDao.db,
            isReadOnly = true,
            inTransaction = false,
        ) as IssueDetail?
    }
    // Only a found section loads its news items in the background, and the result returns after
    // that load.
    if (result != null) {
        localStore.runInBackground { localStore.loadSectionsForIssue(result) }
    }
    return result
}
