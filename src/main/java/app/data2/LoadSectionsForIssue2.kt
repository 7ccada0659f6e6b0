package app.data2

import app.article2.IssueDetail
import app.push.BookmarkItem

/**
 * Loads the bookmarks keyed by [IssueDetail.owningIssueId] and saves the section with them.
 */
suspend fun RoomDaoProvider.loadSectionsForIssue2(issue: IssueDetail) {
    val bookmarkDao = bookmarkDao
    // The list is keyed by the owning issue's ID, not the section's own ID.
    val news: List<BookmarkItem> = bookmarkDao.getBookmarksForIssue(issue.owningIssueId)
    runDbOperation { saveSectionsAndContents(issue, news) }
}
