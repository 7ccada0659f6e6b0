package app.data2

import androidx.room.util.performSuspending
import app.db.dao.IssueQueryTask

/**
 * The platform string is bound directly into the query task.
 */
suspend fun RoomDaoProvider.purgeByKey(platform: String) {
    performSuspending(podcastProgressDao.db, false, true, IssueQueryTask(platform, 9))
}
