/*
 * Deletes a content group by id, logging it under the download prefix.
 */
package app.data2

import timber.log.Timber

suspend fun deleteContentGroup(groupId: String, database: RoomDaoProvider) {
    Timber.v("download -> ${"DB -> deleteContentGroup groupId: $groupId"}")
    database.contentGroupDao.deleteContentGroup(groupId)
}
