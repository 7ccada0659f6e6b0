package app.audio.playlist

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import timber.log.Timber
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilityView

/**
 * target must match kind (0 activity, 1 accessibility view), or the casts throw
 * ClassCastException. (R8 merged the search field's delegate in as kind 2, which labelled the node
 * by the search holder's edit text; nothing creates that kind and its holder is declared nowhere.)
 */
internal class PlaylistAccessibilityDelegate(
    private val kind: Int,
    private val target: Any,
) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(v, info)
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        when (kind) {
            // Kinds 0 and 1 forward every action to the TTS player before the default handling.
            0, 1 -> Timber.d("Accessibility Event: $action")
        }
        when (kind) {
            0 -> {
                val activity = target as AudioTTSPlaylistActivity
                activity.ttsPlayer.onAccessibilityAction()
            }

            1 -> (target as AudioTTSAccessibilityView).ttsPlayer.onAccessibilityAction()
            else -> {}
        }
        // The default result is always returned, so the platform still performs the action itself.
        return super.performAccessibilityAction(host, action, args)
    }
}
