/*
 * Shows a mini audio player that switches between Media3 player controls and artwork as playback
 * starts and stops, and forwards its button clicks to the shared AudioPlayerController. onCreate
 * takes the controller from the app component, and onViewCreated registers this fragment as a
 * listener under playerKey. onDestroyView detaches the progress listener and the player before it
 * removes that registration. Skips hide the position text, and a later loading-finished callback
 * shows it again.
 */
package app.audio.podcast

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import at.apa.pdfwlclient.R
import app.audio.AudioPlayerController
import app.audio.AudioPlayerUiState
import app.audio.PlayerConnectionListener
import app.util.DateHelper
import timber.log.Timber

class AudioPlayerFragment : ui.audio.AudioPlayerFragment(), PlayerConnectionListener {

    lateinit var audioPlayer: AudioPlayerController

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged ${playerKey}, audioPlayerUiState=$audioPlayerUiState")
        // Only true shows the controls; any other value shows the artwork.
        when (audioPlayerUiState.isCurrentlyPlaying) {
            true -> showPlayerView()
            else -> showArtwork()
        }
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected ${playerKey}, audioPlayerUiState=$audioPlayerUiState")


        // Once the controller connects, the view is set to keep its controls up with artwork off,
        // and it plays through the state's controller.
        binding.playerView.run {
            visibility = View.VISIBLE
            showController()
            controllerShowTimeoutMs = 0 // won't hide the controller automatically
            controllerHideOnTouch = false // ensure the controller is always visible
            artworkDisplayMode = PlayerView.ARTWORK_DISPLAY_MODE_OFF
            player = audioPlayerUiState.controller

            // The !! makes a layout without the exo_position or exo_duration view throw here at
            // connection.
            val currentPosition = findViewById<TextView>(R.id.exo_position)!!
            val duration = findViewById<TextView>(R.id.exo_duration)!!

            // On each progress tick, the labels are rewritten from the state passed to this call,
            // but only while isCurrentlyAvailable is true. A seconds string that is not a number
            // is shown as 0.
            findViewById<PlayerControlView>(R.id.exo_controller)!!.setProgressUpdateListener { _, _ ->
                if (audioPlayerUiState.isCurrentlyAvailable) {
                    currentPosition.text = DateHelper.formatDuration(
                        audioPlayerUiState.progressInSeconds.toLongOrNull() ?: 0L
                    )
                    duration.text =
                        DateHelper.formatDuration(audioPlayerUiState.durationInSeconds.toLongOrNull() ?: 0L)
                }
            }

            bindMetadata(audioPlayerUiState.currentMediaItem.mediaMetadata)

        }

        // This runs after the player is bound, so showing the player view never shows an empty
        // view.
        when (audioPlayerUiState.isCurrentlyPlaying) {
            true -> showPlayerView()
            else -> showArtwork()
        }

    }

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> updateMediaMetadataUI ${playerKey}, audioPlayerUiState=$audioPlayerUiState")
        bindMetadata(audioPlayerUiState.currentMediaItem.mediaMetadata)
    }

    /**
     * Hiding the position keeps the old item's time off screen; onItemLoadingChanged shows it
     * again.
     */
    override fun onForwardClick() {
        audioPlayer.seekToNext()
        val state = binding.playerView.findViewById<TextView>(R.id.exo_position)!!
        state.visibility = View.INVISIBLE
    }

    /**
     * Dismissing releases the shared controller, not just this view.
     */
    override fun dismissPlayer() {
        audioPlayer.release()
    }

    /**
     * Expanding pauses playback, and onCollapseClick resumes it.
     */
    override fun onExpandClick() {
        audioPlayer.pause()
    }

    override fun onBackwardClick() {
        audioPlayer.seekToPrevious()
        val state = binding.playerView.findViewById<TextView>(R.id.exo_position)!!
        state.visibility = View.INVISIBLE
    }

    override fun onCollapseClick() {
        audioPlayer.play()
    }

    /**
     * Unlike onBackwardClick, this moves within the current item rather than to the previous one.
     */
    override fun skipBackward() {
        audioPlayer.rewind()
    }

    override fun skipForward() {
        audioPlayer.forward()
    }

    override fun onPlayerReleased() = Unit

    /**
     * For example, "a/MainActivity"; requireActivity throws if the fragment is not attached.
     */
    override val playerKey: String
        get() = "a/${requireActivity().javaClass.simpleName}"

    /**
     * Only the end of loading reveals the position; the skip clicks do the hiding.
     */
    override fun onItemLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        val state = binding.playerView.findViewById<TextView>(R.id.exo_position)!!
        if (!isLoading) state.visibility = View.VISIBLE
    }

    override fun onProgressSaved(progressInMillis: Long, playlistItemId: String) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // audioPlayer must be set here, because onViewCreated and the click handlers read this
        // lateinit field.
        fragmentComponent.appComponent.run {
            viewUtil = viewHelperProvider.get()
            dateUtil = dateHelperProvider.get()
            preferencesHelper = preferenceStoreProvider.get()
            deviceHelperProvider.get()
            audioPlayer = audioPlayerControllerProvider.get()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is registered under playerKey, and removeCallback in onDestroyView must use
        // the same key.
        audioPlayer.registerCallback(playerKey, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The progress listener holds the position and duration TextViews, so it is cleared along
        // with the player before the view goes away.
        binding.playerView.run {
            findViewById<PlayerControlView>(R.id.exo_controller)!!.setProgressUpdateListener(null)
            player = null
        }
        // This uses the same playerKey as the registration.
        audioPlayer.removeCallback(playerKey)
    }

    companion object {
        @JvmField
        val DEFAULT_POSITION = 0
    }

}
