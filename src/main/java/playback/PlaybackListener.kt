/*
 * Logs media session metadata and playback state changes at verbose level, tagged with the
 * service's class name and kind.
 */
package playback

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import timber.log.Timber

/**
 * The callback TTSAudioService registers on a controller of its own media session (see
 * TtsServiceConnection): it logs what the session reports, as the app's other player listeners log
 * their player's events. [kind] is the variant its creator picks (0, the TTS service's).
 */
class PlaybackListener(private val service: TTSAudioService, private val kind: Int) : MediaControllerCompat.Callback() {
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // Metadata that is null, or has no title, logs as null.
        Timber.v("Audio -> ${service.javaClass.simpleName} ($kind) -> session metadata ${metadata?.description?.title}")
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        Timber.v("Audio -> ${service.javaClass.simpleName} ($kind) -> session state $state")
    }
}
