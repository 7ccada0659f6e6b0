/*
 * Wires a playlist adapter's three click callbacks to handler objects, each holding this helper,
 * the TTS controller and a mode. handleClick decides what a row tap does by comparing the item's
 * id with the controller's current item and checking the item's playing flag. Because handleClick
 * is open, a subclass can replace that decision.
 */
package app.audio

import app.audio.playback.TtsAudioController
import app.audio.playlist.AudioListAdapter
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.tts.ui.PlaybackClickHandler
import timber.log.Timber

/**
 * Binds a read-aloud playlist's rows to the TTS player: a row (or its play button) plays its item,
 * the play button of the playing row resumes, its pause button pauses.
 */
open class PlaybackHelper {

    fun bindAdapter(adapter: AudioListAdapter, ttsPlayer: TtsAudioController) {
        adapter.onItemClick = PlaybackClickHandler(this, ttsPlayer, PlaybackClickHandler.DEFAULT_MODE)
        adapter.onActiveItemClick = PlaybackClickHandler(this, ttsPlayer, PlaybackClickHandler.MODE_PLAY)
        adapter.onItemOptionsClick = PlaybackClickHandler(this, ttsPlayer, PlaybackClickHandler.MODE_PLAY + 1)
    }

    /** Another item starts from its beginning; the current one pauses while it is read, else resumes. */
    open fun handleClick(item: PlaylistItem, position: Int, ttsPlayer: TtsAudioController) {
        Timber.d("Audio -> onItemClick item: ${item.id}, position: $position")
        // Example: tapping item B while A is current calls playItem(B, true); tapping A again
        // pauses it if it is playing, or resumes it if not.
        if (item.id != ttsPlayer.currentItemId) {
            ttsPlayer.playItem(item, true)
        } else if (item.currentlyPlaying) {
            ttsPlayer.pause()
        } else {
            ttsPlayer.play()
        }
    }
}
