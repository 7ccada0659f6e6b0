/*
 * Writes an issue's section through a Room write query, then stores each news item and its tags,
 * marking an item bookmarked when its id matches a given bookmark.
 */
package app.data2

import androidx.room.util.performSuspending
import app.article2.IssueDetail
import app.db.dao.SubIssueAction
import app.push.BookmarkItem
import timber.log.Timber

/**
 * Saves a section, its news items and their tags to the DB.
 */
suspend fun RoomDaoProvider.saveSectionsAndContents(issue: IssueDetail, bookmarks: List<BookmarkItem>?) {
    Timber.v("DB -> saveSection: ${issue.id}")
    val sectionDao = sectionDao
    performSuspending(sectionDao.db, false, true, SubIssueAction(sectionDao, issue, 1))

    // A null bookmark list leaves every item unbookmarked, because the comparison with true is
    // then false.
    issue.newsItems.forEach { news ->
        news.isBookmarked = bookmarks?.any { it.id == news.id } == true

        val newsDao = newsItemDao
        newsDao.insertNewsItem(news)

        val contentDao = addonDao
        contentDao.insertAddOns(news.tags)
    }
}
