/*
 * Runnable meant for the main thread that notifies each registered player view still reachable of
 * an init failure, or, for any other mode, that languages are awaited.
 */
package app.audio.playback

class InitErrorTask(private val manager: TtsAudioController, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            MODE_INIT_ERROR -> {
                manager.playerViews.values.forEach { it.get()?.onInitError() }
            }

            else -> {
                manager.playerViews.values.forEach { it.get()?.onWaitForLanguages() }
            }
        }
    }

    companion object {
        const val MODE_INIT_ERROR: Int = 0
        const val MODE_WAIT_FOR_LANGUAGES: Int = 1
    }
}
