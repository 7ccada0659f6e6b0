package app.audio.playlist

import androidx.core.util.Consumer
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import ui.audio.TtsEvent

internal class TtsActivityConsumer(
    private val activity: AudioTTSPlaylistActivity,
    private val mode: Int,
) : Consumer<TtsEvent> {
    /**
     * Neither the event's content nor mode is read; every event reapplies the player inset.
     */
    override fun accept(event: TtsEvent) {
        activity.applyPlayerInset(true)
    }
}
