/*
 * Connects a podcast playlist adapter's three click callbacks to handlers holding this binder, the
 * controller and kind 0, 1 or 2. The binder gives those handlers three entry points: seek to a
 * row's episode, plain play and plain pause. seekToPlaylistPosition is open, so subclasses can
 * change what a row tap does.
 */
package app.audio.podcast

import app.audio.AudioPlayerController
import app.audio.playlist.AudioListAdapter
import at.apa.pdfwlclient.data.model.PlaylistItem
import timber.log.Timber

/**
 * Binds a podcast playlist's rows to the podcast player: a row (or the play button of a row that
 * is not playing) goes to its episode, the play button of the playing row resumes, its pause button
 * pauses. (Moved out of the R8 merge app/livecontent/AppServices, its kind 10.)
 */
open class PodcastPlaylistBinder {

    fun bindPodcastListeners(adapter: AudioListAdapter, audioPlayerController: AudioPlayerController) {
        adapter.onItemClick = PlaybackClickHandler(this, audioPlayerController, 0)
        adapter.onActiveItemClick = PlaybackClickHandler(this, audioPlayerController, 1)
        adapter.onItemOptionsClick = PlaybackClickHandler(this, audioPlayerController, 2)
    }

    open fun seekToPlaylistPosition(item: PlaylistItem, playlistPosition: Int, audioPlayerController: AudioPlayerController) {
        // A row that is not the selected one is first seeked to at its saved progress, so its
        // episode resumes where it stopped; the selected row keeps the player's current position.
        if (!item.selectedItem) {
            val progressInMillis = item.currentProgress
            Timber.d("Audio -> seekToPlaylistPosition(playlistPosition: $playlistPosition, progressInMillis: $progressInMillis)")
            // If getPlayer() returns null, no seek happens, but the play or pause below still
            // runs.
            audioPlayerController.getPlayer()?.seekTo(playlistPosition, progressInMillis)
        }
        if (item.currentlyPlaying) {
            audioPlayerController.pause()
            return
        }
        audioPlayerController.play()
    }

    fun onPlayClick(item: PlaylistItem, position: Int, audioPlayerController: AudioPlayerController) {
        Timber.d("Audio -> onPlayClick item: ${item.id}, position: $position")
        audioPlayerController.play()
    }

    fun onPauseClick(item: PlaylistItem, position: Int, audioPlayerController: AudioPlayerController) {
        Timber.d("Audio -> onPauseClick item: ${item.id}, position: $position")
        audioPlayerController.pause()
    }
}
