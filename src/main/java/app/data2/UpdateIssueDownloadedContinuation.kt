/*
 * Marks an issue as downloaded with one database write run through performSuspending with flags
 * false, true; the log states downloaded true.
 */
package app.data2

import androidx.room.util.performSuspending
import app.db.dao.IssueQueryTask
import timber.log.Timber

suspend fun updateIssueDownloaded(issueId: String, dataManager: RoomDaoProvider) {
    Timber.i("DB -> updateIssueDownladedParam issueId: $issueId, downloaded: true")
    performSuspending(dataManager.issueDao.database, false, true, IssueQueryTask(issueId, 4))
}
