package app.audio

/**
 * A view of the podcast player (the podcast bar, the player and playlist fragments, the podcast
 * playlist screen): AudioPlayerController keeps the registered ones by key and tells them what its
 * MediaController (the playback service's session) reports.
 */
interface PlayerConnectionListener {
    /** The controller is connected (or the view registered after it was), or a playlist was loaded. */
    fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState)

    /** Another episode became the current one. */
    fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState)

    /** Playback started or stopped. */
    fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState)

    /** The current episode started or finished loading. */
    fun onItemLoadingChanged(playlistItemId: String, isLoading: Boolean) {}

    /** The position of an episode was saved (or reset to 0). */
    fun onProgressSaved(progressInMillis: Long, playlistItemId: String) {}

    /** The controller was released (playback ended from a bar or a screen). */
    fun onPlayerReleased() {}
}
