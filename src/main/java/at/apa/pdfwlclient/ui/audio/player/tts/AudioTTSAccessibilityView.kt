/*
 * A full text-to-speech player panel that inflates its own layout into a FrameLayout and follows
 * the shared TtsAudioController. While attached, it connects to the controller under a tag,
 * installs one shared accessibility delegate on its controls and wires each button to an
 * AccessibilityClickListener; on detach it releases that connection. Controller callbacks funnel
 * into setUIFromTtsPlayerUiState and updateControls. These set the title, the progress bar range,
 * the play/pause icon with its spoken label, and whether the previous and next buttons are shown.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import timber.log.Timber

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.audio.playback.TtsAudioController
import app.audio.playback.TtsPlayerListener
import app.audio.playback.TtsPlayerUiState
import app.di.AppComponent
import app.feed.TtsAccessibilityBinding
import app.mvp.BaseActivity
import app.audio.playlist.PlaylistAccessibilityDelegate
import app.tts.ui.AccessibilityClickListener
import at.apa.pdfwlclient.R

class AudioTTSAccessibilityView(
    context: Context, attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0), TtsPlayerListener {

    lateinit var ttsPlayer: TtsAudioController
    var binding: TtsAccessibilityBinding

    init {
        // Construction requires a BaseActivity context; any other context makes this cast throw.
        val activityComponent = (context as BaseActivity).activityComponent
        val appComponent = activityComponent.appComponent as AppComponent

        this.ttsPlayer = appComponent.ttsAudioControllerProvider.get()

        // Inflating with attachToRoot false and then calling addView makes the layout this frame's
        // single child, which bind then wraps.
        val view = LayoutInflater.from(context).inflate(
            R.layout.tts_accessibility_view, this, false
        )
        addView(view)
        binding = TtsAccessibilityBinding.bind(view)
    }

    private fun setCurrentMediaMetadata(title: String) {
        binding.titleView.text = title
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

    /**
     * Unlike the minified view, this view also takes max from each callback, so the range can
     * change while an item plays.
     */
    override fun onProgressChanged(current: Int, max: Int) {
        Timber.d("Audio -> onProgressChanged ${getTagForController()} current: $current, max: $max")
        binding.progressBar.max = max
        binding.progressBar.progress = current
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged ${getTagForController()}, ttsPlayerUiState=$ttsPlayerUiState")

        updateControls(ttsPlayerUiState)
    }

    /**
     * connectPlayerView and releasePlayerView are keyed by this string, so it must return the same
     * value at attach and detach.
     */
    fun getTagForController(): String {
        return "AudioTTSAccessibilityView/" + context.javaClass.simpleName
    }

    private fun setUIFromTtsPlayerUiState(ttsPlayerUiState: TtsPlayerUiState) {
        val currentItem = ttsPlayerUiState.currentMediaItem
        // With no current item, the title is cleared and the bar range drops to 0; with a
        // 1200-character text the range is 1200, so progress 300 fills a quarter of the bar.
        val title = currentItem?.title ?: ""
        setCurrentMediaMetadata(title)

        binding.progressBar.max = currentItem?.text?.length ?: 0

        updateControls(ttsPlayerUiState)
    }

    /**
     * The content description follows the icon in both branches: pause while it plays, play
     * otherwise.
     */
    fun updateControls(ttsPlayerUiState: TtsPlayerUiState) {
        if (ttsPlayerUiState.isPlaying) {
            binding.playPauseButton.setImageResource(R.drawable.play_pause_selector_pause)
            binding.playPauseButton.contentDescription = context.getString(R.string.audio_contentdescription_pause)
        } else {
            binding.playPauseButton.setImageResource(R.drawable.play_pause_selector_play)
            binding.playPauseButton.contentDescription = context.getString(R.string.action_label_play)
        }

        // INVISIBLE rather than GONE keeps the button's space, so the other controls don't shift
        // at the ends of the list.
        if (ttsPlayerUiState.isFirstItem) {
            binding.previousButton.visibility = INVISIBLE
        } else {
            binding.previousButton.visibility = VISIBLE
        }

        if (ttsPlayerUiState.isLastItem) {
            binding.nextButton.visibility = INVISIBLE
        } else {
            binding.nextButton.visibility = VISIBLE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Timber.d("Audio -> onAttachedToWindow ${getTagForController()}")
        ttsPlayer.connectPlayerView(getTagForController(), this)

        // The delegate and click listeners are created anew on each attach and replace any from a
        // previous attach; this one delegate instance is shared by all seven views.
        val playlistAccessibilityDelegate = PlaylistAccessibilityDelegate(1, this)
        binding.playPauseButton.accessibilityDelegate = playlistAccessibilityDelegate
        binding.nextButton.accessibilityDelegate = playlistAccessibilityDelegate
        binding.previousButton.accessibilityDelegate = playlistAccessibilityDelegate
        binding.rewindButton.accessibilityDelegate = playlistAccessibilityDelegate
        binding.skipForwardButton.accessibilityDelegate = playlistAccessibilityDelegate
        binding.titleView.accessibilityDelegate = playlistAccessibilityDelegate
        binding.progressBar.accessibilityDelegate = playlistAccessibilityDelegate

        // The second argument is the only thing that differs between these five listeners.
        binding.playPauseButton.setOnClickListener(
            AccessibilityClickListener(this, 0)
        )
        binding.nextButton.setOnClickListener(
            AccessibilityClickListener(this, 1)
        )
        binding.previousButton.setOnClickListener(
            AccessibilityClickListener(this, 2)
        )
        binding.skipForwardButton.setOnClickListener(
            AccessibilityClickListener(this, 3)
        )
        binding.rewindButton.setOnClickListener(
            AccessibilityClickListener(this, 4)
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.d("Audio -> onDetachedFromWindow ${getTagForController()}")
        // Releasing by tag matches the connect call in onAttachedToWindow; a changed tag would
        // leave the old registration behind.
        ttsPlayer.releasePlayerView(getTagForController())
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
