/*
 * Lets BaseActivity attach a stop action to either player bar without knowing its class.
 */
package app.mvp

/**
 * A minified audio player bar (the podcast and the TTS bar, ui.audio.AudioMinifiedView) as
 * BaseActivity.setupMinifiedPlayer sees it: inflated by layout and id, it takes the action to run
 * when its stop button is clicked.
 */
interface MinifiedPlayer {
    var onStopAudioPlayerClicked: (() -> Unit)?
}
