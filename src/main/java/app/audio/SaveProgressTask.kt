/*
 * Writes an item's position through PodcastProgressUpdater on the database's background runner.
 * Only after the write returns does it report the position to each live controller listener.
 */
package app.audio

import androidx.media3.common.MediaItem
import app.data2.PodcastProgressUpdater

class SaveProgressTask(
    private val controller: AudioPlayerController,
    private val playlistItem: MediaItem,
    private val progressMs: Long
) {
    suspend operator fun invoke() {
        val db = controller.dataSource.databaseHelper
        db.runInBackground {
            PodcastProgressUpdater(playlistItem.mediaId, progressMs.toInt(), db).execute()
        }
        for (ref in controller.callbacks.values) {
            ref.get()?.onProgressSaved(progressMs, playlistItem.mediaId)
        }
    }
}
