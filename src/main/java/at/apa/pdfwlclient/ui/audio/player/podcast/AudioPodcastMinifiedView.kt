/*
 * A compact podcast player bar that relays play and pause to a shared AudioPlayerController and
 * mirrors that controller's state back into the view. The controller is fetched from the app's
 * dependency component during construction. While attached to a window, the view is registered as
 * a PlayerConnectionListener under a tag, and that registration is removed on detach. Callbacks
 * from the controller drive the play/pause icon, the title and subtitle, the host activity's
 * progress indicator, and the embedded player view, which receives the controller's player once a
 * connection is reported.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import timber.log.Timber

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.audio.AudioPlayerController
import app.audio.AudioPlayerUiState
import app.audio.PlayerConnectionListener
import app.di.AppComponent
import app.mvp.BaseActivity
import ui.audio.AudioMinifiedView

class AudioPodcastMinifiedView(
    context: Context, attrs: AttributeSet?,
) : AudioMinifiedView(context, attrs), PlayerConnectionListener {

    lateinit var audioPlayer: AudioPlayerController

    init {
        // The context must itself be a BaseActivity; a wrapping context makes this cast throw
        // during construction.
        val activityComponent = (context as BaseActivity).activityComponent
        val appComponent = activityComponent.appComponent as AppComponent

        viewUtil = appComponent.viewHelperProvider.get()
        deviceHelper = appComponent.deviceHelperProvider.get()

        audioPlayer = appComponent.audioPlayerControllerProvider.get()
    }

    override fun play() {
        audioPlayer.play()
    }

    override fun pause() {
        audioPlayer.pause()
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged ${getTagForController()}, audioPlayerUiState=$audioPlayerUiState")
        if (audioPlayerUiState.isCurrentlyPlaying) {
            this.showPauseIcon()
        } else {
            this.showPlayIcon()
        }
    }

    override fun onItemLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        Timber.d("Audio -> onIsLoadingChanged AudioPodcastMinifiedView playlistItemId=$playlistItemId, isLoading: $isLoading")
        val context = this.context
        // Because of this check, loading changes are ignored when the context is not a
        // BaseActivity, since the progress indicator belongs to the activity rather than this
        // view.
        if (context is BaseActivity) {
            if (isLoading) {
                context.showProgress()
            } else {
                context.hideProgress()
            }
        }
    }

    fun onPositionChanged(position: Long, playlistItemId: String) {
        // nothing to do in Minifield
    }

    fun onPlaybackCleared() {
        // nothing to do in Minifield
    }

    /**
     * Registration and removal both use this string, so it must stay the same between attach and
     * detach; two such views hosted by the same activity class produce the same tag.
     */
    override fun getTagForController(): String {
        return "AudioPodcastMinifiedView/" + context.javaClass.simpleName
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected ${getTagForController()}, audioPlayerUiState=$audioPlayerUiState")
        binding.playerView.apply {
            visibility = View.VISIBLE
            showController()
            artworkDisplayMode = 0
            controllerShowTimeoutMs = 0
            controllerHideOnTouch = false
            player = audioPlayerUiState.controller
        }

        // Title and subtitle are optional metadata; when absent, null is passed through to
        // setMediaInfo.
        audioPlayerUiState.currentMediaItem.mediaMetadata.also { metadata ->
            setMediaInfo(metadata.title?.toString(), metadata.subtitle?.toString())
        }
        if (audioPlayerUiState.isCurrentlyPlaying) {
            this.showPauseIcon()
        } else {
            this.showPlayIcon()
        }
    }

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> updateMediaMetadataUI ${getTagForController()}, audioPlayerUiState=$audioPlayerUiState")
        audioPlayerUiState.currentMediaItem.mediaMetadata.also { metadata ->
            setMediaInfo(metadata.title?.toString(), metadata.subtitle?.toString())
        }
    }

    /**
     * Releases the shared controller rather than only pausing it.
     */
    override fun stop() {
        audioPlayer.release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Timber.d("Audio -> onAttachedToWindow ${getTagForController()}")
        audioPlayer.registerCallback(getTagForController(), this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.d("Audio -> onDetachedFromWindow ${getTagForController()}")
        // Clearing the player before dropping the callback keeps the detached view from holding on
        // to the controller's player.
        binding.playerView.player = null
        audioPlayer.removeCallback(getTagForController())
    }
}
