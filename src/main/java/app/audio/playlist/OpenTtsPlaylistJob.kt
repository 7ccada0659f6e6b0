/*
 * Defers one playlist load into a suspend call, reading the activity's sectionId only when execute
 * runs.
 */
package app.audio.playlist

import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity

internal class OpenTtsPlaylistJob(
    private val activity: AudioTTSPlaylistActivity,
    private val searchText: String,
    private val request: PlaylistRequest,
) {
    suspend fun execute() {
        activity.audioTTSPlaylistPresenter.loadPlaylist(searchText, activity.sectionId, request)
    }
}
