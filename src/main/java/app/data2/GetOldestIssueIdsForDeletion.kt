package app.data2

import timber.log.Timber

import app.query.IdListQuery
import app.util.CollectionUtils

/**
 * Callers get the id list cut down by takeFirst to the size given by limit.
 */
class GetOldestIssueIdsForDeletion(private val db: app.data2.RoomDaoProvider, private val limit: Int) {
    suspend operator fun invoke(): List<String> {
        Timber.v("DB -> getOldestNIssueIdsForDeletion()")

        val issues = db.getIssues().executeQuery(IdListQuery(28), true)
        return CollectionUtils.takeFirst(issues, limit)
    }
}
