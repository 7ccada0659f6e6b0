package app.data2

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
     * Writes the flag on the group's loadable items.
     */
    suspend operator fun invoke() {
        Timber.v("download -> DB -> pauseContentGroup groupId: $groupId, pause: $pause")

        database.loadableItemDao.updatePaused(pause, groupId)
    }

}
