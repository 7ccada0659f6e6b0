package app.audio

import androidx.media3.common.MediaItem
import androidx.media3.common.Player

/**
 * Snapshot of the player passed to callbacks; it never holds a null media item.
 */
data class AudioPlayerUiState(
    val controller: Player,
    val currentMediaItem: MediaItem,
    val currentPosition: Int,
    val isCurrentlyPlaying: Boolean,
)
