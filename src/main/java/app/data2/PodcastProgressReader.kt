package app.data2

/**
 * Reads the saved playback position for one podcast episode.
 */
internal class PodcastProgressReader(
    private val guid: String,
    private val daoHolder: RoomDaoProvider
) {
    suspend fun execute(): Int {
        // An episode with no stored row reads as progress 0.
        return daoHolder.podcastProgressDao.getProgress(guid)?.progress ?: 0
    }
}
