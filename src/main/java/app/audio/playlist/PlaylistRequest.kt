/*
 * Parcelable, so a constant can travel in the intent bundle under the key the playlist screen
 * reads; each constant names the screen that opened the playlist.
 */
package app.audio.playlist

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where the text-to-speech playlist was opened from; AudioTTSPlaylistActivity reads it from its
 * intent ("BUNLDE_TTSMODE"). The accessible issue view owns the TTS service (it pauses and releases
 * it with the screen); the two readers leave playback to the minified player.
 */
@Parcelize
enum class PlaylistRequest : Parcelable {
    Accessibility,
    ArticleReader,
    PdfReader,
}
