/*
 * Adapts a playlist row click into one PodcastPlaylistBinder action: kind 0 seeks to the item, 1
 * plays it, and any other value pauses, each using the held controller.
 */
package app.audio.podcast

import app.audio.AudioPlayerController
import at.apa.pdfwlclient.data.model.PlaylistItem

class PlaybackClickHandler(
    val owner: PodcastPlaylistBinder,
    val audioPlayer: AudioPlayerController,
    val kind: Int
) : Function2<PlaylistItem, Int, Unit> {
    override fun invoke(playlistItem: PlaylistItem, position: Int) {
        // kind picks the click action for the item
        when (kind) {
            0 -> owner.seekToPlaylistPosition(playlistItem, position, audioPlayer)
            1 -> owner.onPlayClick(playlistItem, position, audioPlayer)
            else -> owner.onPauseClick(playlistItem, position, audioPlayer)
        }
    }
}
