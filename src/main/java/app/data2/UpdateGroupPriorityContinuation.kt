/*
 * Sets the priority of a group's loadable items through the DAO, which takes the priority first
 * and the group id second.
 */
package app.data2

import timber.log.Timber

suspend fun updateGroupPriority(groupId: String, priority: Int, dataManager: RoomDaoProvider) {
    Timber.d("download -> DB -> updateGroupPriorityForLoadableItem groupId: $groupId, priority: $priority")
    dataManager.loadableItemDao.updateGroupPriority(priority, groupId)
}
