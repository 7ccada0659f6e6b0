/*
 * Keeps a podcast playlist in step with the shared AudioPlayerController. Each player callback
 * hands the new state to the adapter so it can mark the current item, and saved progress is
 * written into the matching PlaylistItem. refreshList registers the fragment under playerKey,
 * loadItems wires the adapter's clicks through PodcastPlaylistBinder, and releaseResources removes
 * the registration. onCreate must set audioPlayer before any of these run.
 */
package app.audio.podcast

import android.os.Bundle
import app.audio.AudioPlayerController
import app.audio.AudioPlayerUiState
import app.audio.PlayerConnectionListener
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo
import at.apa.pdfwlclient.data.model.PlaylistItem
import timber.log.Timber
import ui.audio.AudioListFragment

class PodcastPlaylistFragment : AudioListFragment(), PlayerConnectionListener {

    /**
     * This is set in onCreate; reading it earlier throws.
     */
    lateinit var audioPlayer: AudioPlayerController

    /** Binds the rows' play, pause and item clicks to the player. */
    val appServices = PodcastPlaylistBinder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.appComponent.run {
            viewUtil = viewHelperProvider.get()
            dateUtil = dateHelperProvider.get()
            deviceHelper = deviceHelperProvider.get()
            preferencesHelper = preferenceStoreProvider.get()
            audioPlayer = audioPlayerControllerProvider.get()
        }

    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected $playerKey, audioPlayerUiState=$audioPlayerUiState")
        // Currently selected item is updated in the playlist fragment
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onMediaMetadataChange $playerKey, audioPlayerUiState=$audioPlayerUiState")
        // Currently selected item is updated in the playlist fragment
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged $playerKey, audioPlayerUiState=$audioPlayerUiState")
        // If there is no adapter yet, this call and the two callbacks above do nothing.
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onItemLoadingChanged(playlistItemId: String, isLoading: Boolean) = Unit

    override fun onPlayerReleased() = Unit

    /**
     * This is read from the controller on every access, so it can change or be null.
     */
    override val uiState: ArticleInfo? get() = audioPlayer.mediaInfo

    override fun onProgressSaved(progressInMillis: Long, playlistItemId: String) {
        Timber.d("Audio -> onProgressSaved AudioPodcastPlaylistActivity, playlistItemId=$playlistItemId, progressInMillis: $progressInMillis"
        )
        // The item id is looked up in indexByStreamKey; an unknown id changes nothing. For
        // example, a progress of 90000 for an id at position 3 sets items[3].currentProgress to
        // 90000. If the row at that position is not a PlaylistItem, the cast throws.
        adapter?.let { playlistAdapter ->
            playlistAdapter.indexByStreamKey[playlistItemId]?.let { position ->
                val playlistItem = playlistAdapter.items[position] as PlaylistItem
                playlistItem.currentProgress = progressInMillis
            }
        }
    }

    override fun refreshList() {
        // Registration happens on refresh and is undone in releaseResources under the same playerKey
        // key.
        audioPlayer.registerCallback(playerKey, this)
    }

    override fun loadItems() {
        // If there is no adapter, no click handlers are wired.
        adapter?.apply {
            appServices.bindPodcastListeners(this, audioPlayer)
            // Item taps go to seekToPlaylistPosition, as PlaybackClickHandler's kind 0 does.
            onItemClick = { item, position -> appServices.seekToPlaylistPosition(item, position, audioPlayer) }
        }
    }

    override fun releaseResources() {
        // This uses the same key that refreshList registered under.
        audioPlayer.removeCallback(playerKey)
    }

    /**
     * This key differs from AudioPlayerFragment's "a/" key because it uses TAG as the prefix.
     */
    val playerKey: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    companion object {
        @JvmField
        val TAG = StatisticsRequest::class.java.simpleName
    }

}
