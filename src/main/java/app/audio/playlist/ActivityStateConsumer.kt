package app.audio.playlist

import androidx.core.util.Consumer as EventConsumer
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity

class ActivityStateConsumer(
    val activity: AudioPodcastPlaylistActivity, val kind: Int
) : EventConsumer<Any> {
    /**
     * Both kinds make room for the podcast bar the same way.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> activity.updatePlayerVisibility(true)
            else -> activity.updatePlayerVisibility(true)
        }
    }
}
