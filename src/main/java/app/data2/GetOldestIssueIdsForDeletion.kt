package app.data2

import timber.log.Timber

import androidx.room.util.performSuspending

/**
 * Callers get the ids of the oldest stored issues, at most limit of them.
 */
class GetOldestIssueIdsForDeletion(private val db: app.data2.RoomDaoProvider, private val limit: Int) {
    suspend operator fun invoke(): List<String> {
        Timber.v("DB -> getOldestNIssueIdsForDeletion()")

        // The ids of all stored issues, oldest saveDate first (the query of the tree's
        // DatabaseQueryFunction.loadIssueIdsOrderedBySaveDate).
        val issues = performSuspending(db.database, true, false) { connection ->
            connection.prepare("SELECT id FROM Issue ORDER BY saveDate ASC").use { stmt ->
                val result = ArrayList<String>()
                while (stmt.step()) result.add(stmt.getText(0))
                result
            }
        }
        return issues.take(limit)
    }
}
