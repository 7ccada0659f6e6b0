/*
 * Shows the text-to-speech player controls and keeps them in step with TtsPlayer. The button
 * overrides pass user actions straight to the injected player. The player calls back through
 * TtsPlayerListener with UiState snapshots that drive the play/pause, next/previous, title and
 * progress views. The fragment registers itself under sourceName once its view exists and
 * unregisters when the view is destroyed, so callbacks only arrive while the view is alive.
 * Injection in onCreate must come before both steps.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import android.view.View
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.audio.tts.TtsPlayer.TtsPlayerListener
import at.apa.pdfwlclient.audio.tts.TtsPlayer.UiState
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlayerFragment
import javax.inject.Inject
import timber.log.Timber

class AudioTTSPlayerFragment : AudioSharedPlayerFragment(), TtsPlayerListener {

    @Inject lateinit var ttsPlayer: TtsPlayer

    /**
     * Returns a string "TAG/ActivityClassName" identifying this fragment as a player listener.
     */
    override val sourceName: String
        get() = "$TAG2/${requireActivity().javaClass.simpleName}"


    override fun changeSpeed() {
        ttsPlayer.changeSpeed(false)
    }

    override fun fastForward() {
        ttsPlayer.fastForward(false)
    }

    override fun rewind() {
        ttsPlayer.rewind()
    }

    override fun minimize() {
        ttsPlayer.minimize()
    }

    override fun close() {
        ttsPlayer.close()
    }

    override fun togglePlayback() {
        ttsPlayer.togglePlayback()
    }

    override fun hidePlayer() {
        ttsPlayer.hidePlayer()
    }


    /**
     * Maps one UiState onto the controls. INVISIBLE rather than GONE keeps the hidden skip
     * button's space, so the remaining buttons do not shift.
     */
    private fun updateControls(uiState: UiState) {
        with(uiState) {
            if (isPaused) {
                showPlayButton()
            } else {
                showPauseButton()
            }


            if (isLastItem) {
                binding.nextButton.visibility = View.INVISIBLE
            } else {
                binding.nextButton.visibility = View.VISIBLE
            }
            if (isFirstItem) {
                binding.previousButton.visibility = View.INVISIBLE
            } else {
                binding.previousButton.visibility = View.VISIBLE
            }
        }
    }


    override fun onBufferingStarted() {
    }

    override fun onBufferingEnded() {
    }

    override fun onPlayerReleased() {
    }

    override fun onPlayerConnected(ttsPlayerUiState: UiState) {
        Timber.d("Audio -> onPlayerConnected $sourceName, ttsPlayerUiState=$ttsPlayerUiState")

        // Title and artwork are refreshed only when the state carries a playlist item; the
        // controls are updated in every case.
        ttsPlayerUiState.playlistItem?.let { playlistItem ->
            showTitleAndArtwork(playlistItem.title, ttsPlayerUiState.artwork, ttsPlayerUiState.artworkPlaceholder)
        }

        updateControls(ttsPlayerUiState)
    }

    override fun onMediaMetadataChanged(ttsPlayerUiState: UiState) {
        Timber.d("Audio -> onMediaMetadataChange $sourceName, ttsPlayerUiState=$ttsPlayerUiState")
        ttsPlayerUiState.playlistItem?.let { playlistItem ->
            showTitleAndArtwork(playlistItem.title, ttsPlayerUiState.artwork, ttsPlayerUiState.artworkPlaceholder)
        }
        updateControls(ttsPlayerUiState)
        // The progress max follows the item's text length, so a 1200-character text gives max
        // 1200. It falls to 0 when there is no item or no text, and onProgressChanged later
        // replaces it with the player's own max.
        binding.progressBar.max = ttsPlayerUiState.playlistItem?.text?.length ?: 0
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: UiState) {
        Timber.d("Audio -> onPlaybackStateChanged $sourceName, ttsPlayerUiState=$ttsPlayerUiState")
        updateControls(ttsPlayerUiState)
    }

    override fun onProgressChanged(current: Int, max: Int) {
        Timber.d("Audio -> onProgressChanged $sourceName, current=$current, max=$max")
        // ProgressBar clamps progress to max, so setting max first keeps a position above the old
        // max from being cut down.
        binding.progressBar.max = max
        binding.progressBar.progress = current
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the same key that onViewCreated added, so no callback reaches this fragment
        // after its view is gone.
        ttsPlayer.removeListener(sourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ttsPlayer.addListener(sourceName, this)
    }

    companion object {
        val TAG2: String = AudioTTSPlayerFragment::class.java.simpleName
    }
}
