/*
 * Reassigns priorities for the listed items of one group while holding the loader's lock, then
 * calls start after the lock is released.
 */
package app.download

import timber.log.Timber

suspend fun IssueLoader.setPriorityCoroutine(groupId: String, itemIds: ArrayList<String>) {
    Timber.i("download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId), items: $itemIds")
    synchronized(lock) {
        // give the listed items, in their order, the priorities just ahead of the group's current highest one
        val highestItemPriorityOfGroup = getMinPriorityForGroup(groupId)
        Timber.v("download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): highestItemPriorityOfGroup: $highestItemPriorityOfGroup")

        var i = 0
        itemIds.forEach {
            val item = findItem(groupId, it)
            if (item != null) {
                Timber.v("download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): item ${item.itemId} (${item.type}), priority-before: ${item.itemPrio}")
                // With a group minimum of 10 and three ids that are all found, the items get 7, 8
                // and 9; i counts only found items, so if the second id is missing the others get
                // 7 and 8.
                item.itemPrio = highestItemPriorityOfGroup - (itemIds.size - i)
                Timber.v("download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): item ${item.itemId} (${item.type}), priority-after: ${item.itemPrio}")
                i++
            }
        }
    }

    start()
}
