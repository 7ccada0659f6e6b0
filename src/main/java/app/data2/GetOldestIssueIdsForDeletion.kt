package app.data2

import timber.log.Timber

/**
 * Callers get the ids of the oldest stored issues, at most limit of them.
 */
class GetOldestIssueIdsForDeletion(private val db: app.data2.RoomDaoProvider, private val limit: Int) {
    suspend operator fun invoke(): List<String> {
        Timber.v("DB -> getOldestNIssueIdsForDeletion()")

        // The ids of all stored issues, oldest saveDate first.
        val issues = db.issueDao.loadIssueIdsOrderedBySaveDate()
        return issues.take(limit)
    }
}
