/*
 * Shared vocabulary between AppStateTracker and the code it notifies. ActivityState values are
 * passed per activity class to ActivityStateCallback, while the single derived AppState concerns
 * the applications registered as AppStateListener.
 */
package app.util

/** The one app-wide state AppStateTracker derives from the activities' states. */
enum class AppState { FOREGROUND, BACKGROUND }

/** The lifecycle state of an activity class, as AppStateTracker records it. */
enum class ActivityState { CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

/** Told each lifecycle state of the activity class it is registered for (AppStateTracker.classCallbacks). */
interface ActivityStateCallback {
    /**
     * Receives one ActivityState per call; the enum declares the states in lifecycle order,
     * CREATED first and DESTROYED last.
     */
    fun onStateChanged(state: ActivityState)
}

/** The application that AppStateTracker acts on when the app state changes (AppStateTracker.apps). */
interface AppStateListener
