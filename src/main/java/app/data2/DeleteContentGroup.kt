package app.data2

import app.util.logVerbose

/**
 * Removes the content group with this id; the log line carries a download prefix.
 */
suspend fun deleteContentGroup(groupId: String, database: RoomDaoProvider) {
    logVerbose(logger, "download -> ${"DB -> deleteContentGroup groupId: $groupId"}")
    database.contentGroupDao.deleteContentGroup(groupId)
}
