/*
 * Reads an item's saved position from the database and seeks the connected player to it within the
 * current item.
 */
package app.audio

import androidx.media3.common.MediaItem
import app.data2.PodcastProgressReader

class SeekToSavedPosition(
    private val playlistItem: MediaItem?,
    private val controller: AudioPlayerController
) {
    suspend operator fun invoke() {
        val mediaId = playlistItem?.mediaId
        // A null item skips the read, so the player seeks to the start of its current item.
        val savedProgress = if (mediaId == null) {
            0L
        } else {
            val db = controller.dataSource.databaseHelper
            db.runInBackground { PodcastProgressReader(mediaId, db).execute() }
        }

        val player = controller.getPlayer()
        // Without a connected player, the value read is dropped.
        if (player != null) {
            val currentIndex = controller.getPlayer()?.currentMediaItemIndex ?: 0

            player.seekTo(currentIndex, savedProgress.toLong())
        }
    }
}
