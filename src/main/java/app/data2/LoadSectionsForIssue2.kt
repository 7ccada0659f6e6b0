package app.data2

import app.article2.IssueSection
import app.push.BookmarkItem

/**
 * Loads the list keyed by [IssueSection.owningIssueId] and saves the section with it.
 */
suspend fun RoomDaoProvider.loadSectionsForIssue2(issue: IssueSection) {
    val pageDao = pageDao
    // The list is keyed by the owning issue's ID, not the section's own ID.
    val news: List<BookmarkItem> = AppLog.runInTransaction(pageDao.database, IdQueryLambda(issue.owningIssueId, 26), true, false)
    runDbOperation { saveSectionsAndContents(issue, news) }
}
