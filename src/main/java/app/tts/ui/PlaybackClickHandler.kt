/*
 * Routes a playlist row click by the fixed mode given at construction. DEFAULT_MODE (0) lets
 * PlaybackHelper decide using the item and position, and MODE_PLAY (1) resumes the controller. Any
 * other value, e.g. 2, pauses it.
 */
package app.tts.ui

import app.audio.PlaybackHelper
import app.audio.playback.TtsAudioController
import timber.log.Timber
import at.apa.pdfwlclient.data.model.PlaylistItem

class PlaybackClickHandler(
    private val playbackHelper: PlaybackHelper,
    private val ttsPlayer: TtsAudioController,
    private val mode: Int,
) : (PlaylistItem, Int) -> Unit {

    override fun invoke(item: PlaylistItem, position: Int) {
        when (mode) {
            DEFAULT_MODE -> playbackHelper.handleClick(item, position, ttsPlayer)
            MODE_PLAY -> {
                Timber.d("Audio -> onPlayClick item: $item, position: $position")
                ttsPlayer.play()
            }

            else -> {
                Timber.d("Audio -> onPauseClick item: $item, position: $position")
                ttsPlayer.pause()
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
        const val MODE_PLAY = 1
    }
}
