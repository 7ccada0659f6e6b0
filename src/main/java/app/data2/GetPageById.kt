package app.data2

import timber.log.Timber

import androidx.room.util.performSuspending
import app.article2.AudioTag
import app.db.dao.IssueQuery

class GetPageById(private val db: app.data2.RoomDaoProvider, private val pageId: String, private val issueId: String) {
    suspend operator fun invoke(): AudioTag? {
        Timber.v("DB -> getPageById(pageId: $pageId, issueId: $issueId)")
        val page = performSuspending(db.pageDao.db, true, false, IssueQuery(pageId, issueId, 10)) as AudioTag?
        // The page's news items and blocks are loaded only when it was found. A null result is
        // returned untouched.
        if (page != null) {
            db.loadSectionsTree(page)
        }
        return page
    }
}
