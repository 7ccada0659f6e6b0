package app.data2

import androidx.room.util.performSuspending
import app.db.dao.IssueQueryTask

/**
 * The guid string is bound directly into the query task.
 */
suspend fun RoomDaoProvider.deletePodcastProgress(guid: String) {
    performSuspending(podcastProgressDao.db, false, true, IssueQueryTask(guid, 9))
}
