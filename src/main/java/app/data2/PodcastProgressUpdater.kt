/*
 * Logs, then inserts a PodcastProgress(guid, progress) row through podcastProgressDao.
 * PodcastProgressReader reads the value back by the same guid.
 */
package app.data2

import timber.log.Timber
import at.apa.pdfwlclient.data.model.PodcastProgress

internal class PodcastProgressUpdater(
    private val guid: String,
    private val progress: Int,
    private val daoHolder: RoomDaoProvider
) {
    suspend fun execute() {
        Timber.v("DB -> updatePodcastProgress guid: $guid, progress: $progress")
        daoHolder.podcastProgressDao.insert(PodcastProgress(guid, progress))
    }
}
