/*
 * Handles the TextToSpeech engine's init callback. On success it restores the saved speech rate
 * and checks the requested locale. For a supported locale it keeps the offline voices, picks one
 * from the saved preference, hands the list to the controller and calls onTextToSpeechInitialized.
 * Engine failure, or a locale with no installed offline voice, is reported instead by posting
 * InitErrorTask to the main looper, so view callbacks run on the UI thread. Every engine call goes
 * through manager.ttsEngine with null-safe calls, so a null engine skips those steps rather than
 * throwing.
 */
package app.audio.playback

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.widget.Toast
import java.util.Locale
import timber.log.Timber

/**
 * languageTag is read with Locale.forLanguageTag, e.g. "en-US" becomes locale en_US, and later
 * only voices with exactly that locale are kept.
 */
class TtsInitListener(private val manager: TtsAudioController, private val languageTag: String) : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            val contentRepository = manager.dataManager
            val prefs = contentRepository.prefs

            Timber.d(
                "Audio -> TextToSpeech.OnInitListener SUCCESS" +
                        ", tts.engines=" + manager.ttsEngine?.engines +
                        ", tts.defaultEngine=" + manager.ttsEngine?.defaultEngine
            )

            // speechRate
            val speechRate: Float = if (prefs.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", -1f) == -1f ||
                !(prefs.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", -1f) <= 2f)) {
                // Reached when no rate is stored (read as -1) or the stored rate exceeds 2; 1.2 is
                // then saved and used, so a stored 2.5 becomes 1.2 while a stored 0.8 is applied
                // unchanged.
                val oke = prefs.edit()
                    oke.putFloat("AUDIO_TTS_CURRENT_SPEECHRATE", 1.2f).apply()
                1.2f
            } else {
                prefs.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", -1f)
            }
            Timber.d("Audio -> speechRate: $speechRate")
            manager.ttsEngine?.setSpeechRate(speechRate)

            // language
            val locale = Locale.forLanguageTag(languageTag)

            val languageIsAvailable: Int? = manager.ttsEngine?.isLanguageAvailable(locale) // 0 means LANG_AVAILABLE
            Timber.d("Audio -> Language isLanguageAvailable=" + languageIsAvailable + " (0 means LANG_AVAILABLE), locale=" + locale)

            // The missing-data and not-supported branches end without calling
            // onTextToSpeechInitialized or posting InitErrorTask, as does a null result when the
            // engine is null.
            if (languageIsAvailable == TextToSpeech.LANG_MISSING_DATA) {
                Timber.d("Audio -> Language MISSING_DATA ... require data...")
                val checkIntent = Intent()
                checkIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA)

            } else if (languageIsAvailable == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(manager.application, 2131951725, Toast.LENGTH_LONG).show()
                Timber.i("Audio -> Language: This Language (locale=" + locale + ") is not supported")

            } else if (languageIsAvailable == TextToSpeech.LANG_AVAILABLE || languageIsAvailable == TextToSpeech.LANG_COUNTRY_AVAILABLE || languageIsAvailable == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {

                Timber.d("Audio -> Language: SUPPORTED" + ", locale=" + locale)
                // setLanguage can throw IllegalArgumentException on some devices; catching it lets
                // voice selection still run.
                try {
                    manager.ttsEngine?.setLanguage(locale)
                } catch (e: IllegalArgumentException) {
                    Timber.e(e, "Audio -> Samsung-bug on some devices, can't set languagelocale: " + e.message)
                }

                var installedVoices: MutableList<Voice>
                var notInstalledVoices: MutableList<Voice>
                var currentVoice: Voice? = null
                var languageVoices: List<Voice>? = null

                // An IllegalArgumentException anywhere in this block leaves playbackState as an
                // empty list, but the controller is still told initialization finished.
                try {
                    val voices = manager.ttsEngine?.voices

                    // only get Voices for given language and offline Voices
                    if (voices != null) {
                        // Keeps voices whose locale equals the requested one exactly and that work
                        // offline; for en_US, an en_GB voice or a network voice is dropped.
                        languageVoices = java.util.ArrayList<Voice>()
                        for (v in voices) {
                            if (v.getLocale() == locale && !v.isNetworkConnectionRequired()) {
                                languageVoices.add(v)
                            }
                        }
                    }

                    Timber.d("Audio -> Voices (size:" + languageVoices?.size + "): " + languageVoices)

                    installedVoices = java.util.ArrayList<Voice>()
                    notInstalledVoices = java.util.ArrayList<Voice>()

                    if (languageVoices != null) {
                        for (v in languageVoices) {
                            // Voices with KEY_FEATURE_NOT_INSTALLED need a download first, so only
                            // the rest count as usable.
                            if (v.getFeatures().contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED)) {
                                notInstalledVoices.add(v)
                            } else {
                                installedVoices.add(v)
                            }
                        }
                    }

                    Timber.d("Audio -> Voices installed (" + installedVoices.size + ")")
                    for (v in installedVoices) {
                        Timber.d("Audio -> Voices installed (" + v + ")")
                    }

                    Timber.w("Audio -> Voices not installed (" + notInstalledVoices.size + ")")
                    for (v in notInstalledVoices) {
                        Timber.d("Audio -> Voices not installed (" + v + ")")
                    }

                    // With no installed voice, views are told to wait for languages and the method
                    // returns before setting playbackState or calling onTextToSpeechInitialized.
                    if (installedVoices.size < 1) {
                        Timber.w("Audio -> onTextToSpeechWaitForLanguages")

                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post(InitErrorTask(manager, InitErrorTask.MODE_WAIT_FOR_LANGUAGES))

                        return
                    }

                    Timber.d("Audio -> Voices: tts.voice: " + manager.ttsEngine?.voice)


                    if (!languageVoices.isNullOrEmpty()) {
                        // installedVoices is non-empty here because of the early return above, so
                        // index 0 exists.
                        currentVoice = installedVoices[0]

                        // voice set?
                        val voiceName = prefs.getString("AUDIO_TTS_CURRENT_VOICE", "")
                        // An unset or empty stored name is replaced by the first installed voice
                        // of the filtered list.
                        if (voiceName == null || voiceName.isEmpty()) {
                            contentRepository.setAudioTtsCurrentVoice(currentVoice?.name)
                        } else {
                            // Matching is by exact voice name within the locale-filtered list, so
                            // a saved voice of another locale or a network voice is not found.
                            val found = languageVoices.firstOrNull { it.name == prefs.getString("AUDIO_TTS_CURRENT_VOICE", "") }

                            // If the stored voice is no longer offered for this locale, the stored
                            // name falls back to the first installed voice.
                            if (found != null) {
                                currentVoice = found
                            } else {
                                // currentvoice is set to default
                                contentRepository.setAudioTtsCurrentVoice(currentVoice?.name)
                            }
                        }
                    } else {
                        Timber.w("Audio -> Voices: currentVoice is set to tts.voice!")
                        currentVoice = manager.ttsEngine?.voice
                    }
                    Timber.d("Audio -> Voices: currentVoice: " + currentVoice)
                    // The chosen voice is applied and its name stored again, so the preference
                    // matches the voice in use.
                    if (currentVoice != null) {
                        manager.ttsEngine?.setVoice(currentVoice)
                        contentRepository.setAudioTtsCurrentVoice(currentVoice.name)
                    }

                    manager.ttsEngine?.stop()

                } catch (e: IllegalArgumentException) {
                    Timber.w("Audio -> IllegalArgumentException java.lang.IllegalArgumentException: Invalid int: OS")
                    languageVoices = emptyList()
                }

                // playbackState receives the locale's offline voices, installed or not, or an
                // empty list when voice lookup threw.
                manager.playbackState = languageVoices
                manager.onTextToSpeechInitialized()
            }
        } else {
            // the TTS engine failed to initialize

            Timber.w("Audio -> TextToSpeech.OnInitListener ERROR")
            Timber.w("Audio -> onTextToSpeechInitError")

            // Posting through a main-looper Handler makes the view callbacks in InitErrorTask run
            // on the UI thread.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(InitErrorTask(manager, InitErrorTask.MODE_INIT_ERROR))
        }
    }
}
