/*
 * Shows the playlist through AudioListFragment and keeps its selection in step with the shared
 * TtsAudioController. onCreate takes the controller and helpers from AppComponent. refreshList
 * registers this fragment under screenTag, releaseResources drops that registration, and loadItems
 * hands the adapter to PlaybackHelper. Connection, metadata and play-state callbacks all pass the
 * current state to adapter.selectItem, while progress updates are ignored.
 */
package app.tts.ui

import android.os.Bundle
import app.audio.PlaybackHelper
import app.audio.playback.TtsPlayerListener as PlaybackListener
import app.audio.playback.TtsAudioController
import app.audio.playback.TtsPlayerUiState
import app.di.AppComponent
import timber.log.Timber
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo
import ui.audio.AudioListFragment

class MiniPlayerFragment : AudioListFragment(), PlaybackListener {

    private val playbackHelper = PlaybackHelper()

    lateinit var ttsPlayer: TtsAudioController

    override fun onPlayerConnected(uiState: TtsPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected $screenTag, ttsPlayerUiState=$uiState")
        adapter?.selectItem(uiState)
    }

    fun onPlayerIdle() {

    }

    fun onPlayerDisconnected() {

    }

    override fun onPlayerReleased() {

    }

    override fun onMediaMetadataChanged(uiState: TtsPlayerUiState) {
        Timber.d("Audio -> onMediaMetadataChange $screenTag, ttsPlayerUiState=$uiState")
        adapter?.selectItem(uiState)
    }

    override fun onProgressChanged(current: Int, max: Int) {
    }

    override fun onPlaybackStateChanged(uiState: TtsPlayerUiState) {
        Timber.i("Audio -> onPlaybackStateChanged $screenTag, ttsPlayerUiState=$uiState")
        adapter?.selectItem(uiState)
    }

    /**
     * Built from TAG and the host activity's class name, e.g.
     * MiniPlayerFragment/ArticleReaderActivity. It differs from AudioPlayerFragment's key, so the
     * two registrations stay apart within one activity.
     */
    val screenTag: String
        get() {
            return "${TAG}/${requireActivity()::class.java.simpleName}"
        }

    override val uiState: ArticleInfo?
        get() = ttsPlayer.article

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = (fragmentComponent.appComponent as AppComponent)
        viewUtil = appComponent.viewHelperProvider.get()
        dateUtil = appComponent.dateHelperProvider.get()
        deviceHelper = appComponent.deviceHelperProvider.get()
        preferencesHelper = appComponent.preferenceStoreProvider.get()
        ttsPlayer = appComponent.ttsAudioControllerProvider.get()
    }

    override fun releaseResources() {
        ttsPlayer.releasePlayerView(screenTag)
    }

    override fun refreshList() {
        ttsPlayer.connectPlayerView(screenTag, this)
    }

    override fun loadItems() {
        // Nothing is bound while the inherited adapter is still null.
        adapter?.let { playbackHelper.bindAdapter(it, ttsPlayer) }
    }

    companion object {

        val TAG = MiniPlayerFragment::class.java.simpleName
    }
}
