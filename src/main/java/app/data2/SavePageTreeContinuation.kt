package app.data2

import app.article2.Block
import app.push.BookmarkItem
import font.typeface.RowMapperLambda
import app.persist.PersistTask
import app.util.AppLog
import timber.log.Timber

/**
 * A null bookmark list leaves every page unflagged, because null == true is false.
 */
class SavePageTreeContinuation(private val publication: Block, private val daoHolder: RoomDaoProvider, private val selectedItems: List<BookmarkItem>?) {
    suspend operator fun invoke() {
        Timber.v("DB -> savePage: $publication")
        daoHolder.pageDao.run {
            // The publication row is stored before any of its pages or sections.
            AppLog.runDb(PersistTask(21, this, publication), db, readWithoutRelations = false, updatesEntity = true)
        }
        // Each page's flag is set before its row is written, so the stored row carries it.
        publication.pages.forEach { item ->
            // An item is flagged when one of the given bookmarks refers to it
            item.isBookmarked = selectedItems?.any { bookmark -> bookmark.id == item.id } == true
            daoHolder.newsItemDao.run {
                AppLog.runDb(RowMapperLambda(this, item, 1), db, readWithoutRelations = false, updatesEntity = true)
            }
            daoHolder.contentDao.run {
                AppLog.runDb(PersistTask(5, this, item.macroFallbackLines), db, readWithoutRelations = false, updatesEntity = true)
            }
        }
        // Sections are written only after every page and its fallback lines.
        publication.sections.forEach { section ->
            daoHolder.sectionDao.run {
                AppLog.runDb(PersistTask(10, this, section), database, readWithoutRelations = false, updatesEntity = true)
            }
            daoHolder.contentDao.run {
                AppLog.runDb(PersistTask(5, this, section.contents), db, readWithoutRelations = false, updatesEntity = true)
            }
        }
    }
}
