/*
 * Logs the issue id, then runs an issue query task on the issue DAO's database and returns one
 * nullable string.
 */
package app.data2

import timber.log.Timber
import app.db.dao.IssueQueryTask
import androidx.room.util.performSuspending

suspend fun RoomDaoProvider.loadBezugsArtByIssueId(issueId: String): String? {
    Timber.v(
        "DB -> getBezugsArtByIssueId issueId: " + issueId)
    // The untyped result is cast, so null stays null.
    return performSuspending(issueDao.database, true, false, IssueQueryTask(issueId, 2)) as String?
}
