/*
 * When handed an AudioMinifiedView, it installs the collapse and expand callbacks on that view and
 * only then runs the completion callback.
 */
package app.articles

import androidx.core.util.Consumer
import ui.audio.AudioMinifiedView

class PlayerStateListener(
    private val onPlayerCollapsed: () -> Unit,
    private val onPlayerExpanded: () -> Unit,
    private val onComplete: () -> Unit,
) : Consumer<AudioMinifiedView> {
    override fun accept(audioSharedMinifiedView: AudioMinifiedView) {
        audioSharedMinifiedView.onPlayerCollapsed = onPlayerCollapsed
        audioSharedMinifiedView.onPlayerExpanded = onPlayerExpanded
        onComplete()
    }
}
