/*
 * Listens to a Media3 player for AudioPlayerController, logs each callback through Timber, and
 * acts on only a few of them. Metadata and playing-state changes become an AudioPlayerUiState
 * snapshot read from the player, which is passed to each registered callback whose reference still
 * resolves. Loading changes are forwarded with the current item's media ID. Progress is saved
 * through the controller when the player stops being asked to play and when the user seeks away
 * from an item, while an automatic move to the next item resets the finished item's progress.
 */
package app.audio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Player.Listener as PlayerListener
import androidx.media3.common.Player.PositionInfo
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks

class AudioPlayerEventListener(
    val service: AudioPlayerController,
    val player: Player,
) : PlayerListener {

    override fun onTracksChanged(tracksInfo: Tracks) {
        Timber.v("Audio -> controller listener onTracksInfoChanged tracksInfo=$tracksInfo",
        )
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        Timber.v("Audio -> controller listener onMediaItemTransition reason=$reason, mediaItem=$mediaItem, callbackList=${service.callbacks}",
        )
    }

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
        Timber.v("Audio -> controller listener onSeekForwardIncrementChanged seekForwardIncrementMs=$seekForwardIncrementMs",
        )
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        Timber.v("Audio -> controller listener onRepeatModeChanged")
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        Timber.v("Audio -> controller listener onPlaybackParametersChanged playbackParameters=$playbackParameters",
        )
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        Timber.v("Audio -> controller listener onMediaMetadataChanged mediaMetadata=$mediaMetadata",
        )
        // The snapshot is read from the player, not from the callback argument. currentPosition
        // holds the current item's index, not a time, and MediaItem.EMPTY is used when no item is
        // loaded.
        val state = AudioPlayerUiState(
            controller = player,
            currentMediaItem = player.getCurrentMediaItem() ?: MediaItem.EMPTY,
            currentPosition = player.getCurrentMediaItemIndex(),
            isCurrentlyPlaying = player.isPlaying(),
        )
        // Entries whose get() returns null are skipped, but they stay in the map.
        service.callbacks.values.forEach {
            it.get()?.onMediaMetadataChanged(state)
        }
    }

    override fun onMetadata(metadata: Metadata) {
        Timber.v("Audio -> controller listener onMetadata metadata=$metadata",
        )
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Timber.d("Audio -> controller listener isPlaying $isPlaying")
        // Built the same way as in onMediaMetadataChanged, so both paths give callbacks the same
        // kind of snapshot.
        val state = AudioPlayerUiState(
            controller = player,
            currentMediaItem = player.getCurrentMediaItem() ?: MediaItem.EMPTY,
            currentPosition = player.getCurrentMediaItemIndex(),
            isCurrentlyPlaying = player.isPlaying(),
        )
        service.callbacks.forEach {
            it.value.get()?.onPlaybackStateChanged(state)
        }
        // Runs after every callback has been told, with the new playing flag.
        service.sendTimedEvent(isPlaying)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        Timber.v("Audio -> controller listener onTimelineChanged",
        )
    }

    override fun onPlayerError(error: PlaybackException) {
        Timber.e(error, "Audio -> controller listener error $error")
    }

    override fun onEvents(player: Player, events: Player.Events) {
        // Only the first event in the set is logged; the size check keeps get(0) from being called
        // on an empty set.
        if (events.size() > 0) {
            Timber.d("Audio -> controller listener onEvents ${events.get(0)}")
        }
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        Timber.d("Audio -> controller listener onIsLoadingChanged isLoading=$isLoading")

        // With no current item the chain stops at null, and no callback hears about the loading
        // change.
        player.getCurrentMediaItem()?.mediaId?.let { mediaId ->
            service.callbacks.values.forEach {
                it.get()?.onItemLoadingChanged(mediaId, isLoading)
            }
        }
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
        Timber.v("Audio -> controller listener onTrackSelectionParametersChanged parameters=$parameters",
        )
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        Timber.v("Audio -> controller listener onPlayWhenReadyChanged $playWhenReady",
        )
        // Only a false value saves progress: the current item is stored with its position and
        // duration in milliseconds, whatever the reason the player stopped wanting to play.
        if (!playWhenReady) {
            player.run {
                val mediaItem = getCurrentMediaItem()
                val position = getCurrentPosition()
                // getDuration gives C.TIME_UNSET while the length is unknown, and that value is
                // passed on unchanged.
                val duration = getDuration()
                if (mediaItem != null)
                    service.saveProgress(mediaItem, position, duration)
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        Timber.v("Audio -> controller listener onPlaybackStateChanged playbackState=$playbackState",
        )
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
        Timber.d("Audio -> controller listener onRepeatModeChanged")
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        Timber.v("Audio -> controller listener onShuffleModeEnabledChanged")
    }

    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
        Timber.v("Audio -> controller listener onPlaylistMetadataChanged mediaMetadata=$mediaMetadata",
        )
    }

    override fun onPositionDiscontinuity(
        oldPosition: PositionInfo,
        newPosition: PositionInfo,
        reason: Int,
    ) {
        val oldMediaItem = oldPosition.mediaItem
        Timber.v("Audio -> controller listener onPositionDiscontinuity reason: $reason"
        )

        // Media3 numbers discontinuity reasons with 0 for an automatic move to the next item and 1
        // for a seek; other reasons are only logged.
        when (reason) {
            1 -> {
                if (oldMediaItem != null) {
                    // The duration is read back from the extras that PlaylistLoadTask stored,
                    // treated as seconds and scaled to milliseconds, so "90" becomes 90000. A
                    // missing value gives 0, and a non-numeric string makes toLong throw.
                    val duration = oldMediaItem.mediaMetadata.extras?.getString("EXTRA_PLAYLIST_ITEM_DURATION")?.toLong()?.run { times(1000) } ?: 0L
                    // The old position is used, so a seek records where playback was before the
                    // jump.
                    service.saveProgress(oldMediaItem, oldPosition.positionMs, duration)
                }
            }

            0 -> {
                oldMediaItem?.mediaId?.let { currentItemId ->
                    Timber.d("Audio -> removeProgressSync(podcastItemId: $currentItemId)")
                    // The reset runs in a new scope on the IO dispatcher, so this callback does
                    // not wait for it.
                    CoroutineScope(Dispatchers.IO).launch {
                        ResetProgressNotifier(service, currentItemId)()
                    }
                }
                // Sent right away, without waiting for the reset to finish, and even when there
                // was no old item.
                service.sendTimedEvent(true)
            }
        }
    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
        Timber.v("Audio -> controller listener onSeekBackIncrementChanged seekBackIncrementMs=$seekBackIncrementMs",
        )
    }
}
