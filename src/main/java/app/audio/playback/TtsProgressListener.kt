/*
 * Handles the utterance callbacks of one startTTS run of a TtsEngine. onStart stamps the start
 * time and zeroes the shared IntRef. onRangeStart turns the chunk's range end offsets into growth
 * of the engine's spokenCharCount and reports it along with totalTextLength. onDone clears both
 * timestamps, then either posts a DelayedSpeakTask after a short delay or, with autoplay off,
 * hands the current playlist item back to the controller once speech has stopped. The error and
 * stop callbacks only log.
 */
package app.audio.playback

import timber.log.Timber

import android.os.Handler
import android.os.Looper
import android.speech.tts.UtteranceProgressListener
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.util.DeviceHelper
import kotlin.jvm.internal.Ref

/**
 * UtteranceProgressListener for one run of [engine]. Logs the utterance
 * events, tracks the spoken character count and, when an utterance is done,
 * either schedules the next item or hands the current item back to
 * [ttsController].
 */
class TtsProgressListener(
    val engine: TtsEngine,
    val ttsController: TtsAudioController,
    val progress: Ref.IntRef,
    val totalTextLength: Int
) : UtteranceProgressListener() {
    override fun onDone(currentUtteranceId: String) {
        Timber.d(
            "Audio -> UtteranceProgressListener onDone (currentUtteranceId=" + currentUtteranceId + ") isSpeaking=" + engine.isSpeaking()
        )
        engine.setTTSStartTimestamp(0L)
        engine.setTTSPauseTimestamp(0L)
        // A missing preference counts as autoplay turned on.
        val autoplayNextItem =
            engine.settings.prefs.getBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", true)
        if (autoplayNextItem) {
            // The wait is 1000 ms while touch exploration is on and 200 ms otherwise.
            val delay = if (DeviceHelper.isTouchExplorationEnabled(engine.application)) 1000L else 200L
            val handler = Handler(
                Looper.getMainLooper()
            )
            val task = DelayedSpeakTask(engine, delay)
            handler.postDelayed(task, delay)
            // Returning here means the stop handling below runs only when autoplay is off.
            return
        }
        // onDone arrives for each chunk, so the item is handed back only once the engine no longer
        // reports speaking. A current id with no playlist entry leads to nothing.
        if (!engine.isSpeaking()) {
            engine.isPaused = true
            val controller = ttsController
            val mediaItem: PlaylistItem? =
                controller.playlist[controller.currentItemId]
            if (mediaItem != null) {
                controller.playItem(mediaItem, false)
            }
        }
    }

    override fun onError(currentUtteranceId: String?) {
        Timber.e(
            "Audio -> UtteranceProgressListener onError (currentUtteranceId=" + currentUtteranceId + ")"
        )
    }

    override fun onError(currentUtteranceId: String?, errorCode: Int) {
        Timber.e(
            currentUtteranceId,
            "Audio -> UtteranceProgressListener onError (currentUtteranceId=" + currentUtteranceId + ", error: " + errorCode + ")"
        )
    }

    override fun onRangeStart(
        currentUtteranceId: String?,
        start: Int,
        end: Int,
        frame: Int
    ) {
        Timber.d(
            "Audio -> UtteranceProgressListener onRangeStart (currentUtteranceId=" + currentUtteranceId + "), start=" + start + ", end=" + end
        )
        val previousProgress = engine.spokenCharCount
        // Adds only the growth since the last range of this utterance. Ranges ending at 5 and then
        // 12 add 5 - 0 and 12 - 5, so the count rises by 12 in total.
        val newProgress = end - progress.element + previousProgress
        engine.spokenCharCount = newProgress
        progress.element = end
        Timber.d("onRangeStart() - Progress: %s", newProgress)
        val callback = engine.progressCallback
        if (callback != null) {
            callback.invoke(engine.spokenCharCount, totalTextLength)
        }
    }

    override fun onStart(currentUtteranceId: String) {
        Timber.d(
            "Audio -> UtteranceProgressListener onStart (currentUtteranceId=" + currentUtteranceId + "), isSpeaking=" + engine.isSpeaking()
        )
        engine.setTTSStartTimestamp(System.currentTimeMillis())
        // Range offsets restart for each utterance, so the holder is reset before the new chunk's
        // first range.
        progress.element = 0
    }

    override fun onStop(currentUtteranceId: String?, interrupted: Boolean) {
        Timber.i(
            "Audio -> UtteranceProgressListener onStop (currentUtteranceId=" + currentUtteranceId + "), interrupted=" + interrupted
        )
    }
}
