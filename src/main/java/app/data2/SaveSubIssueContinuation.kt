package app.data2

import app.article2.SubIssue
import app.db.dao.savePage
import app.db.dao.saveSection
import app.db.dao.saveSubIssue

/** Saves one sub-issue of a parsed issue XML: its row, then its pages and sections with their children, then its article tiles. */
class SaveSubIssueContinuation(private val subIssue: SubIssue, private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() {
        saveSubIssue(daoHolder.database, subIssue)
        subIssue.pages.forEach { savePage(daoHolder.database, it) }
        subIssue.sections.forEach { saveSection(daoHolder.database, it) }
        // Its article tiles groups, each before its tiles (as the older save, SaveIssueContinuation, did).
        subIssue.articleTiles.forEach { group ->
            daoHolder.articleTilesGroupDao.insertGroup(group)
            group.tiles.forEach { tile -> tile?.let { daoHolder.articleTilesItemDao.insertItem(it) } }
        }
    }
}
