/*
 * Stores an issue's width and height in the database as a single write inside a transaction.
 */
package app.data2

import timber.log.Timber

import androidx.room.util.performSuspending
import app.db.dao.IssueSizeUpdateTask

class UpdateIssueSize(private val issueId: String, private val width: Double, private val height: Double, private val db: app.data2.RoomDaoProvider) {
    suspend operator fun invoke() {
        Timber.v("DB -> updateIssueWidthAndHeight issueId: $issueId, width: $width, height: $height")

        // The task takes height before width, which is the reverse of this class's constructor
        // order.
        performSuspending(db.issueDao.database, false, true, IssueSizeUpdateTask(height, width, issueId))
    }
}
