/*
 * Wraps a TextToSpeech instance bound to a fixed engine package. It splits long texts into chunks
 * and queues them as utterances that all share one id. startTTS is the entry point: it needs the
 * controller's ttsInitialized flag, stores the utterance id, installs a fresh TtsProgressListener
 * that shares an IntRef with it, and runs a SpeakTask built from the engine, text and autoStart
 * flag. The listener advances spokenCharCount, resets both timestamps and reads settings and
 * application. pauseTTS cancels pending work on the main-thread handler and stops speech.
 */
package app.audio.playback

import timber.log.Timber

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import app.settings.PreferenceStore
import app.tasks.SpeakTask
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class TtsEngine(
    val ttsController: TtsAudioController,
    application: Application,
    settings: PreferenceStore,
    listener: TtsInitListener
) : TextToSpeech(application, listener, "com.google.android.tts") {
    /**
     * This is the reach at which a break is searched for, not a hard cap: every chunk except the
     * last runs to the first break found at or after this many characters.
     */
    val maxChunkLength: Int = 500

    /**
     * Bound to the main looper; in this class it is only used by pauseTTS to cancel queued work.
     */
    val handler: Handler = Handler(
        Looper.getMainLooper()
    )

    val application: Application = application

    val settings: PreferenceStore = settings

    /** Text parts queued for speaking. */
    var textChunks: ArrayList<String> = ArrayList()

    var controllerAction: ControllerAction? = null

    /**
     * Set by startTTS so that pauseTTS can remove it from the handler if it was posted there.
     */
    var pendingRunnable: Runnable? = null

    /**
     * Receives the spoken character count and the total text length, once at startTTS and again on
     * every range callback.
     */
    var progressCallback: ((Int, Int) -> Unit)? =
        null

    /**
     * Accumulates over all chunks and runs, and startTTS does not reset it, so the progress it
     * reports carries on across calls.
     */
    var spokenCharCount: Int = 0

    /**
     * Empty until startTTS sets it; every chunk is queued under this same id.
     */
    var currentUtteranceId: String = ""

    /**
     * Starts true; pauseTTS and the progress listener set it true, and nothing in this class sets
     * it false.
     */
    var isPaused: Boolean = true

    /**
     * Zero means no utterance is running; the listener stamps it in onStart and zeroes it in
     * onDone.
     */
    var ttsStartTimestamp: Long = 0

    var ttsPauseTimestamp: Long = 0

    fun pauseTTS() {
        Timber.d("Audio -> pauseTTS")
        this.isPaused = true
        val runnable = pendingRunnable
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
        // Also drops any pending messages with what == 1 that were posted through this handler.
        handler.removeMessages(1)
        // The pause time is recorded only while speech is running, so pausing while idle keeps the
        // earlier value.
        if (isSpeaking()) {
            setTTSPauseTimestamp(System.currentTimeMillis())
        }
        stop()
    }

    fun setTTSStartTimestamp(timestamp: Long) {
        Timber.d(
            "Audio -> setTTSStartTimestamp (" + timestamp + ")"
        )
        this.ttsStartTimestamp = timestamp
    }

    fun setTTSPauseTimestamp(timestamp: Long) {
        Timber.d(
            "Audio -> setTTSPauseTimestamp (" + timestamp + ")"
        )
        this.ttsPauseTimestamp = timestamp
    }

    fun speakText(base: String, startPlaying: Boolean) {
        Timber.i(
            "Audio -> speakTTS - autoStart: " + startPlaying + ", text: " + base
        )
        Timber.d("Audio -> createReadingChunks")
        // A new list replaces the previous chunks on every call.
        textChunks = ArrayList()
        val baseLength = base.length
        if (baseLength > maxChunkLength) {
            // Cut after every maxChunkLength characters at the next sentence end, else at the next space.
            val chunks: ArrayList<String> = ArrayList()
            val sentenceEnds = charArrayOf('.', '?', '!')
            var start = 0
            var end = -1
            // Trace for a 1200-character text: limit 500 finds a '.' at 530, giving chunk [0..530]
            // and start 531. Limit 1031 finds no sentence end and falls back to a space at 1040,
            // giving chunk [531..1040] and start 1041. Limit 1541 reaches past the end, so the
            // rest [1041..1200) becomes the last chunk and end == length stops the loop.
            while (end < base.length) {
                val limit = start + maxChunkLength
                if (limit >= base.length) {
                    end = base.length
                    val segment = base.substring(start, end)
                    chunks.add(segment.trim())
                } else {
                    // indexOfAny searches from limit onward, so a found break always lies beyond
                    // start and the chunk is at least maxChunkLength + 1 characters long before
                    // trimming.
                    end = base.indexOfAny(sentenceEnds, limit)
                    if (end == -1 || end <= start) {
                        end = base.indexOfAny(charArrayOf(' '), limit)
                    }
                    if (end == -1) {
                        // No break character left: the rest becomes the last chunk.
                        end = base.length
                        chunks.add(base.substring(start, end).trim())
                    } else {
                        // end + 1 keeps the punctuation mark or space inside the chunk; trim then
                        // drops the surrounding whitespace.
                        val segment = base.substring(start, end + 1)
                        chunks.add(segment.trim())
                    }
                }
                // Skips the break character. After the last chunk, end equals the length, which
                // ends the loop.
                start = end + 1
            }
            for (chunk in chunks) {
                Timber.d("Audio -> createReadingChunks: " + chunk)
                textChunks.add(chunk)
            }
        } else {
            // A text of up to maxChunkLength characters stays a single chunk and is not trimmed.
            textChunks.add(base)
        }
        val chunkCount = textChunks.size
        Timber.d(
            "Audio -> createReadingChunks: textToSpeechBuilder.size=" + chunkCount
        )
        // Without startPlaying the chunks are only stored. QUEUE_FLUSH on the first chunk discards
        // any speech still queued, and the later chunks are appended behind it.
        if (startPlaying) {
            textChunks.forEachIndexed { index, chunk ->
                Timber.i("Audio -> speakTTS, add to queue: " + chunk)
                speak(
                    chunk,
                    if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD,
                    Bundle(),
                    currentUtteranceId
                )
            }
        }
    }

    fun startTTS(id: String, text: String, startPlaying: Boolean, totalTextLength: Int) {
        val controller = ttsController
        if (!controller.ttsInitialized) {
            Timber.w("Audio -> startTTS: TTS not initialized yet!")
            return
        }
        Timber.d(
            "Audio -> startTTS (id=" + id + ", autoStart: " + startPlaying + ", maxCharCount=" + totalTextLength + ")"
        )
        currentUtteranceId = id
        // A fresh holder for each run keeps the range end offset within the current utterance; the
        // listener both reads and writes it.
        val progress = Ref.IntRef()
        val callback = progressCallback
        if (callback != null) {
            // Reports the current count before speaking starts, e.g. (0, 1200) on a fresh engine
            // with a 1200-character text.
            callback.invoke(spokenCharCount, totalTextLength)
        }
        // Replaces any listener from an earlier run, so callbacks always refer to this run's total
        // length and holder.
        setOnUtteranceProgressListener(
            TtsProgressListener(
                this, controller, progress, totalTextLength
            )
        )
        // The task is stored as pendingRunnable and then run at once on the calling thread.
        val action = SpeakTask(this, text, startPlaying)
        pendingRunnable = action
        action.run()
    }
}
