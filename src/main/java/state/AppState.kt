package state

/**
 * Whether the app came to the foreground (true) or went to the background (false), as
 * AppStateTracker reports it on AppDispatchers.appState.
 */
data class AppState(val isForeground: Boolean)
