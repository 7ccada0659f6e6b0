package app.data2

import app.article2.IssueSection
import app.push.BookmarkItem
import timber.log.Timber

/**
 * Saves a section, its news items and their tags to the DB.
 */
suspend fun RoomDaoProvider.saveSectionsAndContents(issue: IssueSection, bookmarks: List<BookmarkItem>?) {
    Timber.v("DB -> saveSection: ${issue.id}")
    val sectionDao = sectionDao
    // The section is stored before its news items. Each store is its own transaction call.
    AppLog.runInTransaction(sectionDao.database, SubIssueAction(sectionDao, issue, 1), false, true)

    issue.pages.forEach { news ->
        news.isBookmarked = bookmarks?.any { it.id == news.id } == true

        val newsDao = newsItemDao
        AppLog.runInTransaction(newsDao.database, NewsItemAction(newsDao, news, 1), false, true)

        val contentDao = contentStatements
        AppLog.runInTransaction(contentDao.database, RowMapperLambda(5, contentDao, news.tags), false, true)
    }
}
