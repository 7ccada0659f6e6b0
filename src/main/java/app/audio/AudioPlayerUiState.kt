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
) {
    /** Whether the player has an item to tell the position of (the player fragment's time labels). */
    val isCurrentlyAvailable: Boolean
        get() = controller.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM) && controller.duration > 0

    /** The position and the duration in whole seconds, as the player fragment's labels format them. */
    val progressInSeconds: String
        get() = (controller.currentPosition / 1000).toString()

    val durationInSeconds: String
        get() = (controller.duration / 1000).toString()
}
