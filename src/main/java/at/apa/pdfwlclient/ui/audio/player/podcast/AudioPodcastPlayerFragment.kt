/*
 * Connects the shared player fragment's media3 PlayerView to an injected AudioPlayer, registering
 * as its listener under a source name when the view is created and unregistering when the view is
 * destroyed. When the player connects, the fragment attaches the underlying player to the view and
 * keeps the controller always shown. It also derives a remaining-time countdown from the control
 * view's progress updates. Button actions such as close, hide, minimize, rewind, fast-forward,
 * speed change and toggle are forwarded to AudioPlayer. Listener callbacks refresh metadata and
 * choose which play/pause button to show from the UiState's isPlaying flag.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlayerFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import timber.log.Timber
import player.AudioPlayer

@OptIn(UnstableApi::class)
class AudioPodcastPlayerFragment : AudioSharedPlayerFragment(), AudioPlayer.Listener {

    companion object {
        fun tag(): String {
            return TAG
        }

        private val TAG: String = AudioPodcastPlayerFragment::class.java.simpleName
    }

    /**
     * Combines this fragment's class name with the hosting activity's class name, for example
     * "AudioPodcastPlayerFragment/MainActivity"; the same string is used for register and
     * unregister, and requireActivity throws if the fragment is detached.
     */
    override fun getSourceName(): String {
        return "$TAG/${requireActivity().javaClass.simpleName}"
    }

    @Inject
    lateinit var audioPlayer: AudioPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // audioPlayer is a lateinit field filled here, so reading it before this injection throws
        // UninitializedPropertyAccessException.
        component.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The progress listener and the view's player are cleared before unregistering, so the
        // destroyed view neither holds the player nor keeps receiving countdown updates.
        val playerView = binding.playerView
        val playerControlView = playerView.findViewById<PlayerControlView>(androidx.media3.ui.R.id.exo_controller)
        playerControlView.setProgressUpdateListener(null)
        playerView.player = null
        audioPlayer.unregister(getSourceName())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration waits until the view exists because the listener callbacks read
        // binding.playerView.
        audioPlayer.register(getSourceName(), this)
    }

    override fun close() {
        audioPlayer.close()
    }

    override fun hidePlayer() {
        audioPlayer.hide()
    }

    override fun minimize() {
        audioPlayer.minimize()
    }

    override fun onProgressSaved(
        playlistItemId: String,
        progressInMillis: Long
    ) {
        // nothing to do here
    }

    override fun onPlaybackStateChanged(
        audioPlayerUiState: AudioPlayer.UiState,
    ) {
        Timber.d("Audio -> onPlaybackStateChanged ${getSourceName()}, audioPlayerUiState=$audioPlayerUiState")
        if (audioPlayerUiState.isPlaying) {

            showPlayButton()

        } else {

            showPauseButton()
        }
    }

    override fun onPlaylistItemChanged(
        playlistItemId: String,
        isLastItemInPlaylist: Boolean
    ) {
        val playerView = binding.playerView
        val countdownTextView = playerView.findViewById<TextView>(R.id.countdownTextView)
        // This only ever makes the countdown visible; for the last item it keeps whatever
        // visibility it already had.
        if (!isLastItemInPlaylist) {
            countdownTextView.visibility = View.VISIBLE
        }
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayer.UiState) {
        Timber.d("Audio -> onPlayerConnected ${getSourceName()}, audioPlayerUiState=$audioPlayerUiState")

        val playerView = binding.playerView
        playerView.visibility = View.VISIBLE
        playerView.showController()
        // A timeout of 0 together with no hide-on-touch keeps the controller permanently visible.
        playerView.controllerShowTimeoutMs = 0
        playerView.controllerHideOnTouch = false
        playerView.artworkDisplayMode = PlayerView.ARTWORK_DISPLAY_MODE_OFF
        playerView.player = audioPlayerUiState.player()

        val countdownTextView = playerView.findViewById<TextView>(R.id.countdownTextView)
        val exoPositionTextView = playerView.findViewById<TextView>(R.id.exo_position)

        val controlView = playerView.findViewById<PlayerControlView>(androidx.media3.ui.R.id.exo_controller)
        // The callback receives the current position and the buffered position in milliseconds;
        // only the position is used.
        controlView.setProgressUpdateListener { position: Long, _: Long ->

            // show the remaining time as a countdown once the duration is known
            if (audioPlayerUiState.player().duration > 0) {
                // Example: duration 300000 and position 120000 give a diff of 180000 ms, so 180
                // seconds go to formatDuration and the text is prefixed with "-".
                val diff = audioPlayerUiState.player().duration - position
                val countdownTime = "-" + dateUtil.formatDuration(diff / 1000)
                countdownTextView.text = countdownTime
                countdownTextView.visibility = View.VISIBLE
                exoPositionTextView.visibility = View.VISIBLE
            }
        }

        val metadata = audioPlayerUiState.mediaItem().mediaMetadata
        updateMetadata(metadata)
        if (audioPlayerUiState.isPlaying) {

            showPlayButton()

        } else {

            showPauseButton()
        }
    }

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayer.UiState) {
        Timber.d("Audio -> updateMediaMetadataUI ${getSourceName()}, audioPlayerUiState=$audioPlayerUiState")

        val metadata = audioPlayerUiState.mediaItem().mediaMetadata
        updateMetadata(metadata)
    }


    override fun onPlayerReleased() {
        // nothing to do here
    }

    override fun rewind() {
        audioPlayer.rewind()
    }

    override fun fastForward() {
        audioPlayer.fastForward()
        // hide the countdown
        val playerView = binding.playerView
        val countdownTextView = playerView.findViewById<TextView>(R.id.countdownTextView)
        // INVISIBLE keeps the view's layout space, and the next progress update with a known
        // duration makes the countdown visible again.
        countdownTextView.visibility = View.INVISIBLE
    }

    override fun changeSpeed() {
        audioPlayer.changeSpeed()
        // hide the countdown
        val playerView = binding.playerView
        val countdownTextView = playerView.findViewById<TextView>(R.id.countdownTextView)
        // Same hiding as in fastForward; the countdown returns on the following progress update.
        countdownTextView.visibility = View.INVISIBLE
    }

    override fun togglePlayback() {
        audioPlayer.togglePlayback()
    }
}
