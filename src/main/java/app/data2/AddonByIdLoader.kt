package app.data2

import app.db.dao.IssueQuery
import androidx.room.util.performSuspending
import app.article2.AddOn
import timber.log.Timber

/**
 * Loads add-on entities by their ID and associated issue ID from the local database.
 */
class AddonByIdLoader(
    private val addonId: String,
    private val issueId: String,
    private val database: RoomDaoProvider,
) {

    /**
     * Queries the local Room database for an add-on matching both
     * [addonId] and [issueId] via [AppLog.executeInDatabase].
     *
     * @return the matching [AddonEntity].
     */
    suspend operator fun invoke() = run {
        // The log line carries both IDs, because a lookup needs the two of them together and a
        // failed match can only be traced with both.
        Timber.v("DB -> getAddonById addonId=" + addonId + ", issueId=" + issueId)

        // The trailing 0 is passed as given. The add-on is matched on both addonId and issueId.
        val query = IssueQuery(addonId, issueId, 0)

        performSuspending(
            db = database.addonDao.db,
            block = query,
            isReadOnly = true,
            inTransaction = false,
        ) as AddOn?
    }


}
