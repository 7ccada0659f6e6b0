/*
 * Sends one button's click to the TTS player, choosing the action by the kind fixed at
 * construction.
 */
package app.tts.ui

import android.view.View
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilityView

/**
 * The buttons of the accessible read-aloud player (AudioTTSAccessibilityView), by [kind]: 0 play or
 * pause, 1 next item, 2 previous item, 3 skip forward, 4 rewind.
 */
class AccessibilityClickListener(private val view: AudioTTSAccessibilityView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val ttsPlayer = view.ttsPlayer
        // Any kind other than 0 to 3, including 4, ends in rewind.
        when (kind) {
            // A null engine counts as not speaking, so the click plays.
            0 -> if (ttsPlayer.ttsEngine?.isSpeaking == true) ttsPlayer.pause() else ttsPlayer.play()
            1 -> ttsPlayer.playNext(false)
            2 -> ttsPlayer.playPrevious(false)
            3 -> ttsPlayer.skipForward()
            else -> ttsPlayer.rewind()
        }
    }
}
