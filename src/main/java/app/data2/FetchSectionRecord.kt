/*
 * Looks up one issue section by section and issue id with a read-only Room suspending query, and
 * returns it as IssueDetail or null.
 */
package app.data2

import app.db.dao.IssueQuery
import androidx.room.util.performSuspending
import app.article2.IssueDetail

internal suspend fun fetchSectionRecord(localStore: RoomDaoProvider, sectionId: String, issueId: String): IssueDetail? =
    performSuspending(
        block = IssueQuery(sectionId, issueId, 11),
        db = localStore.sectionDao.db,
        isReadOnly = true,
        inTransaction = false,
    ) as IssueDetail?
