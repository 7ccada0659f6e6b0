/*
 * Forwards slider changes to the player's speech rate.
 */
package app.tts.ui

import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilitySettingsActivity
import com.google.android.material.slider.Slider

/**
 * The speech rate slider of the accessible read-aloud settings: the rate it is set to goes to the
 * TTS player, which stores it and sets it on the engine. [kind] is the variant its creator picks
 * (0, the settings screen's).
 */
class SpeechRateChangeListener(private val kind: Int, private val activity: AudioTTSAccessibilitySettingsActivity) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Values set from code arrive with fromUser false and are ignored, so only a drag or tap
        // by the user changes the rate.
        if (fromUser) activity.ttsPlayer.updateCurrentSpeechRate(value)
    }
}
