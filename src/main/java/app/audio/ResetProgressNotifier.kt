/*
 * Deletes the stored progress for one media id on the database's background runner, then reports a
 * progress of 0 to each live controller listener.
 */
package app.audio

import app.data2.deletePodcastProgress

class ResetProgressNotifier(
    private val controller: AudioPlayerController,
    private val mediaId: String
) {
    suspend operator fun invoke() {
        val db = controller.dataSource.databaseHelper
        db.runInBackground { db.deletePodcastProgress(mediaId) }
        for (ref in controller.callbacks.values) {
            ref.get()?.onProgressSaved(0L, mediaId)
        }
    }
}
