/*
 * Fills an issue detail with its news items: one query loads the items by the detail's id and
 * owning issue id, then each item gets its add-ons from a separate query, run one after another.
 */
package app.data2

import androidx.room.util.performSuspending
import app.db.dao.IssueQuery
import app.db.dao.AddOnQuery
import app.article2.AddOn
import app.article2.NewsItem
import app.article2.IssueDetail

suspend fun RoomDaoProvider.loadSectionsForIssue(issueDetail: IssueDetail) {

    val sections: MutableList<NewsItem>
    val sectionIterator: Iterator<NewsItem>
    // The cast is unchecked for the element type; a result that is not a list throws here.
    val loadedSections =
        performSuspending(newsItemDao.db, true, false, IssueQuery(issueDetail.id, issueDetail.owningIssueId, 5)) as MutableList<NewsItem>
    sections = loadedSections
    sectionIterator = sections.iterator()
    while (sectionIterator.hasNext()) {
        val section = sectionIterator.next()
        // One add-on query runs per news item; an empty list attaches an empty list and runs no
        // queries.
        val sectionContents = performSuspending(addonDao.db, true, false, AddOnQuery(section.id, section.owningIssueId, section.ownerId, 0)) as MutableList<AddOn>
        section.tags = sectionContents
    }
    // Attached after the loop, so the detail never receives items whose tags are still unset.
    issueDetail.newsItems = sections
}
