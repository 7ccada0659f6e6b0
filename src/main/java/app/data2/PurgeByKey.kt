package app.data2

import app.db.dao.IssueQueryTask

/**
 * The platform string is bound directly into the query task.
 */
suspend fun RoomDaoProvider.purgeByKey(platform: String) {
    a8.e_2.k0(IssueQueryTask(platform, 9), entryDao.db, false, true)
}
