/*
 * Forwards Media3 player callbacks to a VideoActivity and keeps no state of its own, writing
 * everything into the activity. A change between playing and paused updates three activity values,
 * and the READY state hides the progress bar. Other state changes and every playback error are
 * only logged through Timber. It reacts only once it is registered as a listener on a player.
 */
package app.video.player

import timber.log.Timber

import android.view.View
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.views.TintedProgressBar
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

/**
 * Receives player callbacks and forwards them to the activity.
 */
@Suppress("PropertyName")
class VideoPlayerListener(private val activity: VideoActivity) : Player.Listener {

    /**
     * Media3 reports false on pause, stall or end and true while playback runs; the same flag goes
     * to wasPlaying, the fullscreenState value and setPlaybackState in that order, so all three
     * agree.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        activity.wasPlaying = isPlaying
        activity.fullscreenState.value = isPlaying
        activity.setPlaybackState(isPlaying)
    }

    /**
     * The integers are Media3's Player.STATE_IDLE to STATE_ENDED (1 to 4), and values outside them
     * match no branch. Only READY changes the UI; a later drop back to BUFFERING is logged but
     * does not show the progress bar again.
     */
    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            1 -> Timber.d("Player onPlaybackStateChanged state: IDLE")
            2 -> Timber.d("Player onPlaybackStateChanged state: BUFFERING")
            3 -> {
                Timber.d("Player onPlaybackStateChanged state: READY")
                (activity._binding.progressBar as TintedProgressBar).visibility = View.GONE
            }

            4 -> Timber.d("Player onPlaybackStateChanged state: ENDED")
        }
    }

    /**
     * Maps the numeric error code to a readable name used only for the log message; the error
     * object itself is passed along for its details.
     */
    override fun onPlayerError(error: PlaybackException) {
        // Each case is an exact match, so branch order doesn't matter. For example, 2001 gives
        // ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, 1000005 falls to else as custom error code, and
        // an unlisted 999 becomes invalid error code, so it is still logged under a generic label.
        val errorCode: String = when (error.errorCode) {
            -102 -> "ERROR_CODE_AUTHENTICATION_EXPIRED"
            -3 -> "ERROR_CODE_BAD_VALUE"
            // 1000 to 1004 are general codes not tied to one component.
            1002 -> "ERROR_CODE_BEHIND_LIVE_WINDOW"
            -104 -> "ERROR_CODE_CONCURRENT_STREAM_LIMIT"
            -110 -> "ERROR_CODE_CONTENT_ALREADY_PLAYING"
            // 4001 to 4006 cover decoder setup and decoding failures.
            4001 -> "ERROR_CODE_DECODER_INIT_FAILED"
            4002 -> "ERROR_CODE_DECODER_QUERY_FAILED"
            4003 -> "ERROR_CODE_DECODING_FAILED"
            4004 -> "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"
            4005 -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"
            4006 -> "ERROR_CODE_DECODING_RESOURCES_RECLAIMED"
            -100 -> "ERROR_CODE_DISCONNECTED"
            // 6000 to 6008 are DRM codes.
            6003 -> "ERROR_CODE_DRM_CONTENT_ERROR"
            6007 -> "ERROR_CODE_DRM_DEVICE_REVOKED"
            6005 -> "ERROR_CODE_DRM_DISALLOWED_OPERATION"
            6004 -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"
            6008 -> "ERROR_CODE_DRM_LICENSE_EXPIRED"
            6002 -> "ERROR_CODE_DRM_PROVISIONING_FAILED"
            6001 -> "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"
            6006 -> "ERROR_CODE_DRM_SYSTEM_ERROR"
            6000 -> "ERROR_CODE_DRM_UNSPECIFIED"
            -109 -> "ERROR_CODE_END_OF_PLAYLIST"
            1004 -> "ERROR_CODE_FAILED_RUNTIME_CHECK"
            -2 -> "ERROR_CODE_INVALID_STATE"
            // 2000 to 2008 are input/output and network failures.
            2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS"
            2007 -> "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"
            2005 -> "ERROR_CODE_IO_FILE_NOT_FOUND"
            2003 -> "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"
            2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
            2002 -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"
            2006 -> "ERROR_CODE_IO_NO_PERMISSION"
            2008 -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"
            2000 -> "ERROR_CODE_IO_UNSPECIFIED"
            -106 -> "ERROR_CODE_NOT_AVAILABLE_IN_REGION"
            -6 -> "ERROR_CODE_NOT_SUPPORTED"
            // 3001 to 3004 cover container and manifest parsing failures.
            3001 -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
            3003 -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
            3002 -> "ERROR_CODE_PARSING_MANIFEST_MALFORMED"
            3004 -> "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"
            -105 -> "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED"
            -4 -> "ERROR_CODE_PERMISSION_DENIED"
            -103 -> "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED"
            1001 -> "ERROR_CODE_REMOTE_ERROR"
            -108 -> "ERROR_CODE_SETUP_REQUIRED"
            -107 -> "ERROR_CODE_SKIP_LIMIT_REACHED"
            1003 -> "ERROR_CODE_TIMEOUT"
            1000 -> "ERROR_CODE_UNSPECIFIED"
            // 5001 to 5004 are audio track failures.
            5001 -> "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"
            5003 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED"
            5004 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED"
            5002 -> "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"
            // 7000 and 7001 are video frame processing failures.
            7000 -> "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED"
            7001 -> "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED"
            // Codes from 1000000 upwards are reserved for custom errors
            else -> if (error.errorCode >= 1000000) "custom error code" else "invalid error code"
        }
        // Passing the exception first lets Timber log its stack trace alongside the mapped name.
        Timber.e(error, "Playback error: $errorCode")
    }
}
