package app.data2

import timber.log.Timber

import app.db.dao.IssueQuery

class GetPageById(private val db: app.data2.RoomDaoProvider, private val pageId: String, private val issueId: String) {
    suspend operator fun invoke(): app.model.Page? {
        Timber.v("DB -> getPageById(pageId: $pageId, issueId: $issueId)")
        val page = db.getPages().executeQuery(IssueQuery(pageId, issueId, 10), true)
        // The page is written back only when it was found. A null result is returned untouched.
        if (page != null) {
            db.updatePage(page)
        }
        return page
    }
}
