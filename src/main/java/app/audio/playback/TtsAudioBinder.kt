package app.audio.playback

import android.os.Binder
import at.apa.pdfwlclient.audio.tts.TTSAudioService

/** What TTSAudioService hands a binding client (TtsServiceConnection): the service itself, in process. */
class TtsAudioBinder(val service: TTSAudioService) : Binder()
