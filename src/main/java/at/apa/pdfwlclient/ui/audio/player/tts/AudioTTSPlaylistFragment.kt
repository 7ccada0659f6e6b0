/*
 * Keeps the text-to-speech playlist in step with TtsPlayer. Listener callbacks pass each UiState
 * to the playlist adapter, and attachBinder links that adapter to the player through a
 * PlaylistBinder. bindPlayer and unbindPlayer register and remove this fragment under the key from
 * getLogTag. Buffering, progress and release events are ignored.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.audio.tts.TtsPlayer.TtsPlayerListener
import at.apa.pdfwlclient.audio.tts.TtsPlayer.UiState
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlaylistFragment
import javax.inject.Inject
import timber.log.Timber
import player.PlaylistBinder

class AudioTTSPlaylistFragment : AudioSharedPlaylistFragment(),
        TtsPlayerListener {

    @Inject lateinit var ttsPlayer: TtsPlayer

    private val binder = PlaylistBinder()

    /**
     * Returns a string "TAG/ActivityClassName" identifying this fragment as a player listener.
     */
    fun getLogTag(): String = "$TAG/${requireActivity().javaClass.simpleName}"

    override fun bindPlayer() {
        // The key includes the host activity class, so the removal in unbindPlayer matches only
        // while the fragment stays in the same activity. requireActivity throws if it is called
        // while the fragment is detached.
        ttsPlayer.addListener(getLogTag(), this)
    }

    override fun unbindPlayer() {
        ttsPlayer.removeListener(getLogTag())
    }

    override fun attachBinder() {
        // Nothing is bound while the adapter is null.
        getPlaylistAdapter()?.let { binder.bind(it, ttsPlayer) }
    }

    override fun getCurrentItem(): AudioPlayerObject? {
        return ttsPlayer.getAudioPlayerObject()
    }

    override fun onBufferingStarted() {
    }

    override fun onBufferingEnded() {
    }

    override fun onProgressChanged(current: Int, max: Int) {
    }

    override fun onPlayerReleased() {
    }

    override fun onPlayerConnected(ttsPlayerUiState: UiState) {
        Timber.d("Audio -> onPlayerConnected ${getLogTag()}, ttsPlayerUiState=$ttsPlayerUiState")
        // Each state callback is dropped when no adapter exists yet.
        getPlaylistAdapter()?.updateState(ttsPlayerUiState)
    }

    override fun onMediaMetadataChanged(ttsPlayerUiState: UiState) {
        Timber.d("Audio -> onMediaMetadataChange ${getLogTag()}, ttsPlayerUiState=$ttsPlayerUiState")
        getPlaylistAdapter()?.updateState(ttsPlayerUiState)
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: UiState) {
        Timber.d("Audio -> onPlaybackStateChanged ${getLogTag()}, ttsPlayerUiState=$ttsPlayerUiState")
        getPlaylistAdapter()?.updateState(ttsPlayerUiState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any override touches the lateinit ttsPlayer.
        component.inject(this)
    }

    companion object {
        val TAG: String = AudioTTSPlaylistFragment::class.java.simpleName
    }
}
