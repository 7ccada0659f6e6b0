/*
 * Fetches the stats id stored for one issue with a read-only suspending Room query on the issue
 * DAO's database, and returns null when the cast result is null.
 */
package app.data2

import androidx.room.util.performSuspending
import app.db.dao.IssueQueryTask
import timber.log.Timber

internal suspend fun getStatsIdByIssueId(issueId: String, localStore: RoomDaoProvider): String? {
    Timber.v("DB -> getStatsIdByIssueId issueId: $issueId")
    return performSuspending(
        block = IssueQueryTask(issueId, 3),
        db = localStore.issueDao.database,
        isReadOnly = true,
        inTransaction = false,
    ) as String?
}
