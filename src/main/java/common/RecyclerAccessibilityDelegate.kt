/*
 * Extends the list's accessibility delegate so that every accessibility action on the list first
 * notifies the activity's TTS player and then runs the default handling.
 */
package common

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity

/**
 * The accessibility delegate of the read-aloud playlist in accessibility mode: as the title's
 * delegate (PlaylistAccessibilityDelegate) does, an action that TalkBack performs on the list first
 * goes to the TTS player, so that the reading does not talk over TalkBack.
 */
class RecyclerAccessibilityDelegate(
    private val activity: AudioTTSPlaylistActivity,
    recyclerView: RecyclerView
) : RecyclerViewAccessibilityDelegate(recyclerView) {
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        activity.ttsPlayer.onAccessibilityAction()
        // The super result is returned unchanged, so notifying the player never stops or alters
        // the action.
        return super.performAccessibilityAction(host, action, args)
    }
}
