/*
 * Drives Media3 audio playback through a MediaController future, keeps weakly held listeners
 * informed, stores playback positions and reports timed statistics events. Nothing here assigns
 * playerFuture anything but null. Until it holds a completed future, getPlayer returns null and
 * every transport call does nothing. release saves the position, closes the timed event, frees the
 * controller and then notifies the listeners.
 */
package app.audio

import android.app.Application
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import app.data2.DataManager
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo
import app.stats.PlaybackTimedEvent
import app.stats.StatisticsManager
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class AudioPlayerController(
    val application: Application,
    val dataSource: DataManager,
    val eventSender: StatisticsManager
) {
    /**
     * Supplies contentId (podcastUrl) and contentType (title) for timed events, and each falls
     * back to an empty string when this is null.
     */
    var mediaInfo: ArticleInfo? = null
    var playerFuture: ListenableFuture<MediaController>? = null
    var currentKey: String? = null

    /**
     * Listeners are held weakly, so registering a listener does not keep it alive. A collected
     * listener is skipped wherever the map is iterated.
     */
    val callbacks = ConcurrentHashMap<String, WeakReference<PlayerConnectionListener>>()

    fun registerCallback(key: String, callback: PlayerConnectionListener) {
        val ref = WeakReference(callback)
        callbacks[key] = ref
        Timber.w("Audio -> connectPlayerView, key: $key, callbackList?$callbacks")
        val future = playerFuture
        // With no future yet, the callback is only stored and gets no onPlayerConnected call here.
        if (future != null) {
            // The direct executor runs the listener on the thread that completes the future, or at
            // once if it is already done. The listener notifies every live callback in the map,
            // not just the new one.
            future.addListener({
                val state = uiState() ?: return@addListener
                for (value in callbacks.values) {
                    value.get()?.onPlayerConnected(state)
                }
            }, MoreExecutors.directExecutor())
        }
    }

    fun getPlayer(): MediaController? {
        val future = playerFuture
        // Checking isDone keeps get() from blocking, but a failed or cancelled future still throws
        // from get().
        return if (future != null && future.isDone) {
            playerFuture?.get()
        } else {
            null
        }
    }

    /** The player's current state for the views, or null before the controller is connected. */
    fun uiState(): AudioPlayerUiState? {
        val player = getPlayer() ?: return null
        // MediaItem.EMPTY stands in when nothing is loaded, so the state never carries a null
        // item.
        return AudioPlayerUiState(player, player.currentMediaItem ?: MediaItem.EMPTY, player.currentMediaItemIndex, player.isPlaying)
    }

    fun pause() {
        Timber.d("Audio -> pause()")
        getPlayer()?.pause()
    }

    fun play() {
        Timber.d("Audio -> play()")
        getPlayer()?.play()
    }

    // The player fragment's transport buttons.
    fun seekToNext() = getPlayer()?.seekToNext()

    fun seekToPrevious() = getPlayer()?.seekToPrevious()

    fun rewind() = getPlayer()?.seekBack()

    fun forward() = getPlayer()?.seekForward()

    /**
     * The position is saved and the timed event closed before the future is released, because both
     * read through getPlayer, which returns null afterwards.
     */
    fun release() {
        val item = getPlayer()?.currentMediaItem
        val pos = getPlayer()?.currentPosition
        val duration = getPlayer()?.duration
        if (item != null && pos != null && duration != null) {
            saveProgress(item, pos, duration)
        }
        sendTimedEvent(false)
        playerFuture?.let { MediaController.releaseFuture(it) }
        playerFuture = null
        currentKey = null
        for (value in callbacks.values) {
            value.get()?.onPlayerReleased()
        }
    }

    fun removeCallback(key: String) {
        callbacks[key]?.clear()
        callbacks.remove(key)
    }

    fun saveProgress(playlistItem: MediaItem, progressMs: Long, durationMs: Long) {
        Timber.d("Audio -> saveProgressSync()")
        // A position of 0 writes nothing, so any earlier stored position stays. For example,
        // 180000 ms out of a 180000 ms duration is stored as 0.
        if (progressMs > 0L) {
            // A position at or past the end restarts the item next time
            val finalProgress = if (progressMs >= durationMs) 0L else progressMs
            Timber.d("Audio -> saveProgressOfItem progress: $finalProgress, duration: $durationMs, playlistItem: ${playlistItem.mediaMetadata.title}")
            // The write runs in a new Main-scope coroutine, so this returns before storage and
            // listener calls finish.
            CoroutineScope(Dispatchers.Main).launch {
                SaveProgressTask(this@AudioPlayerController, playlistItem, finalProgress).invoke()
            }
        }
    }

    fun sendTimedEvent(addNewEvent: Boolean) {
        Timber.d("Audio -> sendOldAndAddNewTimedEventForPodcastAudioPlayer(addNewEvent: $addNewEvent)")
        // Sends nothing when no player is connected or it has no current item. release passes
        // false.
        val player = getPlayer() ?: return
        val currentItem = player.currentMediaItem ?: return
        val itemMetadata = currentItem.mediaMetadata
        val screen = StatsEventType.AboCodeScreen
        val contentId = mediaInfo?.podcastUrl ?: ""
        val contentType = mediaInfo?.title ?: ""
        val mediaId = currentItem.mediaId
        val title = itemMetadata.title.toString()
        val extras = itemMetadata.extras
        // Missing extras or missing keys give empty strings.
        val itemText = extras?.getString("EXTRA_PLAYLIST_ITEM_TEXT") ?: ""
        val itemDuration = extras?.getString("EXTRA_PLAYLIST_ITEM_DURATION") ?: ""
        val event = PlaybackTimedEvent(contentId, contentType, mediaId, title, itemText, itemDuration)
        eventSender.handleTimedEvent(event, addNewEvent)
    }
}
