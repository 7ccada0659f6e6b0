/*
 * Runnable that forwards one player UI state to each registered player view. MODE_STATE_CHANGED
 * delivers it as a connection notice, and any other mode delivers it as a metadata change.
 */
package app.audio.playback

class StateUpdateTask(private val manager: TtsAudioController, private val event: TtsPlayerUiState, val mode: Int) : Runnable {

    override fun run() {
        // Any mode other than MODE_STATE_CHANGED, not only MODE_STATE_UPDATED, goes to
        // onMediaMetadataChanged.
        when (mode) {
            MODE_STATE_CHANGED -> {
                // Entries whose get() returns null are skipped without being removed from
                // playerViews.
                manager.playerViews.values.forEach { it.get()?.onPlayerConnected(event) }
            }

            else -> {
                manager.playerViews.values.forEach { it.get()?.onMediaMetadataChanged(event) }
            }
        }
    }

    companion object {
        const val MODE_STATE_CHANGED: Int = 0
        const val MODE_STATE_UPDATED: Int = 1
    }
}
