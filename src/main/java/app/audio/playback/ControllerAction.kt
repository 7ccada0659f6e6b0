/*
 * Wraps one transport action as a no-argument function, so the service can run it without knowing
 * the controller. Kind 1 plays, 2 pauses, 3 skips forward, and any other value, 0 included, skips
 * back.
 */
package app.audio.playback

/**
 * One of the TTS service's transport actions (play, pause, next, previous), which
 * TtsServiceConnection hands the bound TTSAudioService: the service's media session callback runs
 * them on the controller for the notification's buttons and the media buttons.
 */
class ControllerAction(private val controller: TtsAudioController, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> controller.play()
            2 -> controller.pause()
            3 -> controller.playNext(true)
            else -> controller.playPrevious(true)
        }
    }
}
