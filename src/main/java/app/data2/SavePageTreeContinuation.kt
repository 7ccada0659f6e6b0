package app.data2

import app.article2.AudioTag
import app.push.BookmarkItem
import timber.log.Timber

/**
 * A null bookmark list leaves every news item unflagged, because null == true is false.
 */
class SavePageTreeContinuation(private val publication: AudioTag, private val daoHolder: RoomDaoProvider, private val selectedItems: List<BookmarkItem>?) {
    suspend operator fun invoke() {
        Timber.v("DB -> savePage: $publication")
        daoHolder.pageDao.run {
            // The page row is stored before any of its news items or blocks.
            insertPage(publication)
        }
        // Each news item's flag is set before its row is written, so the stored row carries it.
        publication.newsItems.forEach { item ->
            // An item is flagged when one of the given bookmarks refers to it
            item.isBookmarked = selectedItems?.any { bookmark -> bookmark.id == item.id } == true
            daoHolder.newsItemDao.run {
                insertNewsItem(item)
            }
            daoHolder.addonDao.run {
                insertAddOns(item.tags)
            }
        }
        // Blocks are written only after every news item and its add-ons.
        publication.blocks.forEach { section ->
            daoHolder.blockDao.run {
                insertBlock(section)
            }
            daoHolder.addonDao.run {
                insertAddOns(section.items.filterNotNull())
            }
        }
    }
}
