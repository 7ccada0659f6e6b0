package app.data2

import app.db.dao.IssueQuery
import app.db.dao.AddOnQuery
import app.article2.NewsItem
import app.article2.IssueDetail

suspend fun RoomDaoProvider.loadSectionsForIssue(issueDetail: IssueDetail) {

    val sections: MutableList<NewsItem>
    val sectionIterator: Iterator<NewsItem>
    // The result is cast to a mutable list, so a different list type fails here at runtime.
    val loadedSections =
        a8.e_2.k0(IssueQuery(issueDetail.firstKey, issueDetail.secondKey, 5), sectionDao.db, true, false) as MutableList<NewsItem>
    sections = loadedSections
    sectionIterator = sections.iterator()
    while (sectionIterator.hasNext()) {
        val section = sectionIterator.next()
        // One contents query runs per section; an empty section list attaches an empty list and
        // runs no queries.
        val sectionContents = a8.e_2.k0(AddOnQuery(section.firstKey, section.secondKey, section.thirdKey, 0), contentDao.db, true, false) as MutableList<NewsItem>
        section.contents = sectionContents
    }
    issueDetail.sections = sections
}
