/*
 * Connects the full audio player screen to the shared TtsAudioController. onCreate takes the
 * controller and helpers from AppComponent. onViewCreated registers this fragment as a listener
 * under playerKey, and onDestroyView drops it under the same key. Controller callbacks push
 * metadata, progress and play state into the inherited binding. The inherited click hooks are
 * forwarded to controller commands.
 */
package app.tts.ui

import android.os.Bundle
import android.view.View
import app.audio.playback.TtsPlayerListener as PlaybackListener
import app.audio.playback.TtsAudioController
import app.audio.playback.TtsPlayerUiState
import app.di.AppComponent
import timber.log.Timber

class AudioPlayerFragment : ui.audio.AudioPlayerFragment(), PlaybackListener {

    /**
     * Assigned in onCreate; onViewCreated and every click handler use it, so none of them may run
     * before onCreate.
     */
    lateinit var ttsPlayer: TtsAudioController

    override fun onPlayerConnected(uiState: TtsPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected $playerKey, ttsPlayerUiState=$uiState")
        // Metadata is refreshed only when a current item exists, but the controls are updated
        // either way.
        uiState.currentMediaItem?.let { updateMetadata(it.title, uiState.audioPlayerObjectSubtitle, uiState.audioPlayerObjectCoverImageUrl) }
        updateControls(uiState)
    }

    fun onPlayerIdle() {

    }

    fun onPlayerDisconnected() {

    }

    override fun onPlayerReleased() {

    }

    override fun onMediaMetadataChanged(uiState: TtsPlayerUiState) {
        Timber.d("Audio -> onMediaMetadataChange $playerKey, ttsPlayerUiState=$uiState")
        val item = uiState.currentMediaItem
        item?.let { updateMetadata(it.title, uiState.audioPlayerObjectSubtitle, uiState.audioPlayerObjectCoverImageUrl) }
        updateControls(uiState)
        // The seek bar range is measured in characters of the item's text, so a 1200-character
        // text gives max 1200. With no item or no text the range falls back to 0.
        // onProgressChanged later overwrites max with the controller's own value.
        binding.seekBar.max = uiState.currentMediaItem?.text?.length ?: 0
    }

    override fun onProgressChanged(current: Int, max: Int) {
        Timber.d("Audio -> onProgressChanged $playerKey, current=$current, max=$max")
        binding.seekBar.max = max
        binding.seekBar.progress = current
    }

    override fun onPlaybackStateChanged(uiState: TtsPlayerUiState) {
        Timber.i("Audio -> onPlaybackStateChanged $playerKey, ttsPlayerUiState=$uiState")
        updateControls(uiState)
    }

    override val playerKey: String
        get() {
            // Joins both class names, e.g. AudioPlayerFragment/ArticleReaderActivity, so each host
            // activity gets its own key. requireActivity throws if the fragment is not attached.
            return "${this::class.java.simpleName}/${requireActivity()::class.java.simpleName}"
        }

    override fun onBackwardClick() {
        ttsPlayer.rewind()
    }

    override fun onExpandClick() {
        ttsPlayer.pause()
    }

    override fun onCollapseClick() {
        ttsPlayer.play()
    }

    override fun skipForward() {
        ttsPlayer.playNext(false)
    }

    override fun skipBackward() {
        ttsPlayer.playPrevious(false)
    }

    override fun onForwardClick() {
        ttsPlayer.skipForward()
    }

    override fun dismissPlayer() {
        ttsPlayer.releaseService()
    }

    private fun updateControls(uiState: TtsPlayerUiState) {
        if (uiState.isPlaying) {
            showPlayerView()
        } else {
            showArtwork()
        }
        if (uiState.isFirstItem) {
            // INVISIBLE rather than GONE keeps the button's space, so the other controls do not
            // shift at either end of the list.
            binding.ivBackward.visibility = View.INVISIBLE
        } else {
            binding.ivBackward.visibility = View.VISIBLE
        }
        if (uiState.isLastItem) {
            binding.ivForward.visibility = View.INVISIBLE
        } else {
            binding.ivForward.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = (fragmentComponent.appComponent as AppComponent)
        viewUtil = appComponent.viewHelperProvider.get()
        dateUtil = appComponent.dateHelperProvider.get()
        preferencesHelper = appComponent.preferenceStoreProvider.get()
        // resolved from the component but not kept by this fragment
        appComponent.deviceHelperProvider.get()
        ttsPlayer = appComponent.ttsAudioControllerProvider.get()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases under the same playerKey that connectPlayerView used; both ends must compute the
        // same key.
        ttsPlayer.releasePlayerView(playerKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Connecting here and releasing in onDestroyView limits the registration to the view's
        // lifetime, which is when the callbacks' binding writes have a view to target.
        ttsPlayer.connectPlayerView(playerKey, this)
    }

    companion object {

        private const val DEFAULT_STATE = 0
    }
}
