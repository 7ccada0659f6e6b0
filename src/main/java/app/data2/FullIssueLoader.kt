package app.data2

import app.article2.AddOn
import app.article2.AudioTag
import app.article2.Block
import app.article2.Issue
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
import androidx.room.util.performSuspending
import app.db.dao.AddOnQuery
import app.db.dao.IssueQuery
import app.db.dao.IssueQueryTask
import timber.log.Timber

/**
 * Fetches a full issue by its ID, including subIssues and details from the local database.
 */
suspend fun RoomDaoProvider.getFullIssueById(issueId: String): Issue? {
    Timber.v("DB -> getFullIssueById(): $issueId")

    val issue = issueDao.loadIssue(issueId) as Issue?
    // A missing issue is logged as an error and gives null instead of throwing.
    if (issue == null) {
        Timber.e("DB -> getFullIssueById(): $issueId not found in db ")
        return null
    }

    val subIssueDao = subIssueDao
    val subIssues = performSuspending(subIssueDao.db, true, false, IssueQueryTask(subIssueDao, issue.id, 13)) as List<SubIssue>
    issue.subIssues = subIssues

    // With no sub-issues, the issue comes back with an empty list set.
    if (subIssues.isEmpty()) {
        return issue
    }

    // Details load one sub-issue at a time, in list order.
    for (subIssue in subIssues) {
        runDbOperation { loadSubIssueDetails(issue.id, subIssue) }
    }

    return issue
}

/**
 * Loads a sub issue's pages, each with its news items and blocks (and their add-ons), and its
 * sections, each with its news items (and their add-ons).
 */
suspend fun RoomDaoProvider.loadSubIssueDetails(issueId: String, subIssue: SubIssue) {
    val pages = performSuspending(pageDao.db, true, false, IssueQuery(subIssue.id, subIssue.owningIssueId, 9)) as List<AudioTag>
    for (page in pages) {
        page.newsItems = loadNewsItemsWithAddOns(IssueQuery(page.id, page.owningIssueId, 6))
        val blocks = performSuspending(pageDao.db, true, false, IssueQuery(page.id, page.owningIssueId, 3)) as List<Block>
        for (block in blocks) {
            block.items = performSuspending(addonDao.db, true, false, AddOnQuery(block.id, block.owningIssueId, block.pageId, 1)) as List<AddOn>
        }
        page.links = blocks
    }
    subIssue.pages = pages

    val sections = performSuspending(sectionDao.db, true, false, IssueQuery(subIssue.id, subIssue.owningIssueId, 12)) as List<IssueDetail>
    for (section in sections) {
        section.newsItems = loadNewsItemsWithAddOns(IssueQuery(section.id, section.owningIssueId, 5))
    }
    subIssue.sections = sections
    Timber.v("DB -> getFullIssueById(): $issueId sub issue ${subIssue.id}: ${pages.size} pages, ${sections.size} sections")
}

private suspend fun RoomDaoProvider.loadNewsItemsWithAddOns(query: IssueQuery): List<NewsItem> {
    val newsItems = performSuspending(newsItemDao.db, true, false, query) as List<NewsItem>
    for (newsItem in newsItems) {
        newsItem.tags = performSuspending(addonDao.db, true, false, AddOnQuery(newsItem.id, newsItem.owningIssueId, newsItem.ownerId, 0)) as List<AddOn>
    }
    return newsItems
}
