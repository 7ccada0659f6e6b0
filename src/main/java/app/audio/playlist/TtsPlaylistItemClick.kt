/*
 * Handles taps on TTS playlist items. If the player's article and the activity's issue have
 * different hash codes, playback restarts from the tapped item; otherwise the base handler takes
 * the tap.
 */
package app.audio.playlist

import app.audio.PlaybackHelper as PlaylistClickHandler
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.audio.playback.TtsAudioController
import timber.log.Timber
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity

internal class TtsPlaylistItemClick(
    private val activity: AudioTTSPlaylistActivity,
) : PlaylistClickHandler() {
    override fun handleClick(
        item: PlaylistItem,
        position: Int,
        player: TtsAudioController,
    ) {
        // The player holds a different playlist than this screen: restart TTS with this one.
        if (player.article?.hashCode() != activity.issue?.hashCode()) {

            Timber.d("Audio -> onItemClick new playlist - initializing tts player")

            // A null issueId is passed as an empty string. If both article and issue are null,
            // their hash codes compare equal, so this branch is skipped.
            activity.startTtsPlayback(
                    activity.issue, activity.issueId ?: "",
                    item,
                    true
                )
        } else {
            super.handleClick(item,position,player)
        }
    }
}
