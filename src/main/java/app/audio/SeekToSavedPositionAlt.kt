/*
 * Uses the same read-then-seek as SeekToSavedPosition, but takes the target index from
 * currentWindowIndex.
 */
package app.audio

import androidx.media3.common.MediaItem
import app.data2.PodcastProgressReader

class SeekToSavedPositionAlt(
    private val playlistItem: MediaItem?,
    private val controller: AudioPlayerController
) {
    suspend operator fun invoke() {
        val mediaId = playlistItem?.mediaId
        // A null item gives position 0, so the seek goes to the start of the current item.
        val savedProgress = if (mediaId == null) {
            0L
        } else {
            val db = controller.dataSource.databaseHelper
            db.runInBackground { PodcastProgressReader(mediaId, db).execute() }
        }

        val player = controller.getPlayer()
        // With no connected player, no seek happens.
        if (player != null) {
            val currentIndex = controller.getPlayer()?.currentWindowIndex ?: 0

            player.seekTo(currentIndex, savedProgress.toLong())
        }
    }
}
