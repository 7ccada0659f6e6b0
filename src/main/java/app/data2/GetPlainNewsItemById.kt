package app.data2

import timber.log.Timber

import app.db.dao.IssueQuery
import app.util.logVerbose

class GetPlainNewsItemById(private val db: app.data2.RoomDaoProvider, private val newsItemId: String, private val issueId: String) {
    suspend operator fun invoke(): Any? {
        Timber.v("DB -> getPlainNewsItemById(newsItemId: $newsItemId, issueId: $issueId)")
        // Returns the query result as Any?, with no cast and no write-back.
        return db.getPlainNewsItems().executeQuery(IssueQuery(newsItemId, issueId, 4), true)
    }
}
