/*
 * Adapts the activity's Runnable to the bar's Kotlin function type and adds a log line naming the
 * activity and the bar.
 */
package app.mvp

import timber.log.Timber

/**
 * What a minified player bar runs when its stop button is clicked (kind 0 the podcast bar, 1 the
 * TTS bar): it runs the activity's onPlayerStopped, which lays the screen out again without the bar.
 */
class MinifiedPlayerListener(
    private val activity: BaseActivity,
    private val onPlayerStopped: Runnable,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Any kind other than 0 is logged as tts; kind affects only this log line, not what runs.
        Timber.d("Audio -> onPlayerStopped.run() -> ${activity.javaClass.simpleName} (${if (kind == 0) "podcast" else "tts"})")
        onPlayerStopped.run()
    }
}
