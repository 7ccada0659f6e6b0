package app.data2

import app.db.dao.ContentGroupPauseQuery
import app.log.AppLog
import timber.log.Timber

/**
 * Pauses or resumes a specific content group.
 */
class ContentGroupPauser(
    private val groupId: String,
    private val pause: Boolean,
    private val database: RoomDaoProvider,
) {

    /**
     * Updates the pause state of the specified content group.
     *
     * Executes the change via [AppLog.executeInDatabase].
     */
    suspend operator fun invoke() {
        Timber.v("download -> DB -> pauseContentGroup groupId: $groupId, pause: $pause")

        // The pause flag comes before groupId in this constructor. If the two are swapped, the
        // code still compiles only when the types line up, so keep the order.
        val query = ContentGroupPauseQuery(pause, groupId, 0)

        // This is a write, so isLocal is false and the log is shown. The change goes through the
        // loadableItem DAO's database, not a content-group DAO.
        AppLog.executeInDatabase<Unit>(
            database = database.loadableItemDao.db,
            query = query,
            isLocal = false,
            showLog = true,
        )
    }

}
