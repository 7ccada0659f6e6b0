/*
 * The task advances only if the engine is silent when it runs, so a chunk that started during the
 * delay keeps the current item going.
 */
package app.audio.playback

import timber.log.Timber

/**
 * Posted by TtsProgressListener when an utterance is done and the next item plays on by itself:
 * once [delay] ms have passed and the engine speaks no further chunk of the item, the controller
 * moves on to the next item.
 */
class DelayedSpeakTask(private val engine: TtsEngine, private val delay: Long) : Runnable {
    override fun run() {
        if (!engine.isSpeaking) {
            Timber.d("Audio -> next item after ${delay} ms")
            engine.ttsController.playNext(true)
        }
    }
}
