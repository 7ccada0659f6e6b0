package app.audio.playback

/**
 * A view of the text-to-speech player (the TTS bar, the accessibility player, the player and
 * playlist fragments, the playlist screen): TtsAudioController keeps the connected ones by key and
 * hands each playback state to them on the main thread.
 */
interface TtsPlayerListener {
    /** The engine is ready (or the view connected after it was): the current state. */
    fun onPlayerConnected(ttsPlayerUiState: TtsPlayerUiState)

    /** Another item was prepared or started. */
    fun onMediaMetadataChanged(ttsPlayerUiState: TtsPlayerUiState)

    /** Playback was paused or resumed. */
    fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayerUiState)

    /** Characters read of the current item's text. */
    fun onProgressChanged(current: Int, max: Int) {}

    /** The controller released its service and playlist. */
    fun onPlayerReleased() {}

    /** The engine could not be set up. */
    fun onInitError() {}

    /** The engine has no installed voice for the reading language yet. */
    fun onWaitForLanguages() {}
}
