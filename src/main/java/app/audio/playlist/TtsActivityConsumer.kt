/*
 * Ignores the event value and its mode, and asks the activity to re-apply the player inset with
 * true.
 */
package app.audio.playlist

import androidx.core.util.Consumer
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity

internal class TtsActivityConsumer(
    private val activity: AudioTTSPlaylistActivity,
    private val mode: Int,
) : Consumer<Any> {
    override fun accept(event: Any) {
        activity.applyPlayerInset(true)
    }
}
