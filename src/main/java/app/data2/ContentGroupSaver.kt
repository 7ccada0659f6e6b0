package app.data2

import app.content.ContentGroupWithLoadableItems
import timber.log.Timber

/**
 * Save [contentGroup]'s [ContentGroup] and all of its [LoadableItem] elements in database.
 */
suspend fun RoomDaoProvider.saveContentGroup(contentGroup: ContentGroupWithLoadableItems) {
    Timber.v("download -> DB -> saveContentGroup contentGroup: ${contentGroup.contentGroup?.groupId}")
    // The group is inserted before its items, so the items are stored after the row they belong
    // to.
    contentGroup.contentGroup?.let { contentGroupDao.insert(it) }
    loadableItemDao.insertAll(contentGroup.loadableItems)
}
