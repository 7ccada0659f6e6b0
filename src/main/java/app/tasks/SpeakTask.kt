/*
 * Wraps one speakText call as a Runnable, so it can be posted to a handler and removed again
 * before it runs.
 */
package app.tasks

import app.audio.playback.TtsEngine

/**
 * Hands [text] to [ttsEngine]'s speakText (which splits it into chunks and, with [autoStart],
 * queues them on the engine). TtsEngine keeps it as its pending runnable so that a pause can take it
 * off the handler. (The engine's kind of the R8 merge app/audio/playback/DeferredAction, kind 0.)
 */
class SpeakTask(private val ttsEngine: TtsEngine, private val text: String, private val autoStart: Boolean = true) : Runnable {
    /**
     * autoStart is true unless the constructor is given false.
     */
    override fun run() {
        ttsEngine.speakText(text, autoStart)
    }
}
