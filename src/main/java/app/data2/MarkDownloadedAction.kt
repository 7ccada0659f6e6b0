/*
 * Records the content length of a downloaded loadable item, which is found by its group id and
 * item id, in the database.
 */
package app.data2

import timber.log.Timber

class MarkDownloadedAction(private val groupId: String, private val itemId: String, private val length: Long, private val db: app.data2.RoomDaoProvider) {
    suspend operator fun invoke() {
        Timber.v("download -> DB -> updateLoadableItem groupId: $groupId, itemId: $itemId, length: $length")

        db.loadableItemDao.updateContentLength(length, groupId, itemId)
    }
}
