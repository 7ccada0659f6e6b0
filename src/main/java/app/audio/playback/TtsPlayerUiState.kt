/*
 * Holds the state the TTS player UI shows: the subtitle, the cover image URL, the current playlist
 * item, whether playback is running, and whether the item is first or last.
 */
package app.audio.playback

import at.apa.pdfwlclient.data.model.PlaylistItem

data class TtsPlayerUiState(
    val audioPlayerObjectSubtitle: String,
    val audioPlayerObjectCoverImageUrl: String?,
    val currentMediaItem: PlaylistItem?,
    val isPlaying: Boolean,
    val isFirstItem: Boolean,
    val isLastItem: Boolean
) {

    /**
     * The output labels isPlaying as "isCurrentlyPlaying" and the class as "TTSPlayerUiState", so
     * log text differs from the property names.
     */
    override fun toString(): String {
        val subtitle = this.audioPlayerObjectSubtitle
        val coverImageUrl = this.audioPlayerObjectCoverImageUrl
        val currentMediaItem = this.currentMediaItem
        val isPlaying = this.isPlaying
        val isFirstItem = this.isFirstItem
        val isLastItem = this.isLastItem
        val out = StringBuilder("TTSPlayerUiState(audioPlayerObjectSubtitle=").append(subtitle).append(
            ", audioPlayerObjectCoverImageUrl="
        ).append(coverImageUrl).append(", currentMediaItem=").append(currentMediaItem).append(
            ", isCurrentlyPlaying="
        ).append(isPlaying).append(", isFirstItem=").append(isFirstItem).append(", isLastItem=").append(
            isLastItem
        )
        out.append(")")
        return out.toString()
    }
}
