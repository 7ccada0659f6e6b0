package app.audio.playlist

import app.callback.EventConsumer
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import ui.audio.PlaylistEvent

class ActivityStateConsumer(
    val activity: AudioPodcastPlaylistActivity, val kind: Int
) : EventConsumer<PlaylistEvent> {
    /**
     * Both kinds refresh the playlist the same way.
     */
    override fun accept(t: PlaylistEvent) {
        when (kind) {
            0 -> activity.refreshPlaylist(true)
            else -> activity.refreshPlaylist(true)
        }
    }
}
