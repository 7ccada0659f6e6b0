/*
 * A compact text-to-speech player bar that sends play and pause to the shared TtsAudioController
 * and redraws itself from the controller's callbacks. It connects under a tag while attached and
 * releases that connection on detach, and stop releases the controller's service altogether.
 * Connection and metadata callbacks refresh the title, subtitle, progress range and play/pause
 * icon together. Progress and playback-state callbacks update only the bar position or the icon.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import timber.log.Timber

import android.content.Context
import android.util.AttributeSet
import app.audio.playback.TtsAudioController
import app.audio.playback.TtsPlayerListener
import app.audio.playback.TtsPlayerUiState
import app.di.AppComponent
import app.mvp.BaseActivity
import ui.audio.AudioMinifiedView

class AudioTTSMinifiedView(
    context: Context, attrs: AttributeSet?,
) : AudioMinifiedView(context, attrs), TtsPlayerListener {

    lateinit var ttsPlayer: TtsAudioController

    init {
        // The view must be inflated with a BaseActivity context, or this cast throws.
        val activityComponent = (context as BaseActivity).activityComponent
        val appComponent = activityComponent.appComponent as AppComponent

        viewUtil = appComponent.viewHelperProvider.get()
        deviceHelper = appComponent.deviceHelperProvider.get()

        ttsPlayer = appComponent.ttsAudioControllerProvider.get()
    }

    private fun setUIFromTtsPlayerUiState(ttsPlayerUiState: TtsPlayerUiState) {
        val currentItem = ttsPlayerUiState.currentMediaItem
        val title = currentItem?.title ?: ""
        // The title falls back to an empty string when there is no current item; the subtitle
        // comes from the state itself, not from the item.
        setMediaInfo(title, ttsPlayerUiState.audioPlayerObjectSubtitle)

        // The range is the item's text length, for example 800 for an 800-character text, and it
        // is 0 when there is no item.
        binding.progressBar.max = currentItem?.text?.length ?: 0
        if (ttsPlayerUiState.isPlaying) {
            this.showPauseIcon()
        } else {
            this.showPlayIcon()
        }
    }

    fun onPlayerPrepared() {
        // nothing to do here
    }

    fun onPlayerStopped() {
        // nothing to do here
    }

    override fun onPlayerConnected(ttsPlayerUiState: TtsPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected ${getTagForController()}, ttsPlayerUiState=$ttsPlayerUiState")
        setUIFromTtsPlayerUiState(ttsPlayerUiState)
    }

    fun onRepeatModeChanged() {
        // nothing to do here
    }

    override fun onMediaMetadataChanged(ttsPlayerUiState: TtsPlayerUiState) {
        Timber.d("Audio -> onMediaMetadataChange ${getTagForController()}, ttsPlayerUiState=$ttsPlayerUiState")
        setUIFromTtsPlayerUiState(ttsPlayerUiState)
    }

    override fun onProgressChanged(current: Int, max: Int) {
        Timber.d("Audio -> onProgressChanged ${getTagForController()} current: $current, max: $max")
        // Only the position is taken here; the max argument is ignored, and the range set from the
        // text length stays in effect.
        binding.progressBar.progress = current
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged ${getTagForController()}, ttsPlayerUiState=$ttsPlayerUiState")
        if (ttsPlayerUiState.isPlaying) {
            this.showPauseIcon()
        } else {
            this.showPlayIcon()
        }
    }

    override fun play() {
        ttsPlayer.play()
    }

    override fun pause() {
        ttsPlayer.pause()
    }

    override fun getTagForController(): String {
        return "AudioTTSMinifiedView/" + context.javaClass.simpleName
    }

    /**
     * Ends the controller's service instead of just pausing, unlike pause above.
     */
    override fun stop() {
        ttsPlayer.releaseService()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Timber.d("Audio -> onAttachedToWindow ${getTagForController()}")
        ttsPlayer.connectPlayerView(getTagForController(), this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.d("Audio -> onDetachedFromWindow ${getTagForController()}")
        ttsPlayer.releasePlayerView(getTagForController())
    }
}
