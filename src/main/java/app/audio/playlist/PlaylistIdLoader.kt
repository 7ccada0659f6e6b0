/*
 * Suspends while the activity's playlist presenter opens the podcast with the stored playlistId.
 */
package app.audio.playlist

import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity

class PlaylistIdLoader(val activity: AudioPodcastPlaylistActivity, val playlistId: String) {
    suspend fun load() {
        activity.audioPodcastPlaylistPresenter.openPodcast(playlistId)
    }
}
