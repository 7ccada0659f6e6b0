/*
 * Forwards the media session's four transport callbacks to the nullable action functions the
 * service holds. While an action is null, for example before a controller is bound, the callback
 * only logs or does nothing.
 */
package app.audio.playback

import android.support.v4.media.session.MediaSessionCompat
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import timber.log.Timber

/**
 * The TTS media session's callback: the notification's buttons and the media buttons (which the
 * session turns into these calls) run the transport actions the service holds while the
 * controller is bound.
 */
class MediaSessionCallback(private val service: TTSAudioService) : MediaSessionCompat.Callback() {
    override fun onPlay() {
        Timber.d("Audio -> TTSAudioService -> onPlay")
        service.playAction?.invoke()
    }

    override fun onPause() {
        Timber.d("Audio -> TTSAudioService -> onPause")
        service.pauseAction?.invoke()
    }

    /**
     * Unlike play and pause, the skip callbacks log nothing.
     */
    override fun onSkipToNext() {
        service.skipNextAction?.invoke()
    }

    override fun onSkipToPrevious() {
        service.skipPreviousAction?.invoke()
    }
}
