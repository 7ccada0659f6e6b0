/*
 * Defines the app-wide events and the shared flow that carries them from any poster to every
 * collecting screen.
 */
package state

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * An app-wide event every started BaseActivity hears (GeneralEventSubscription, StateCollector).
 */
sealed class AppEvent

/** The user was logged out: the screen signs out of AppAuth (LogoutJob) and tells the user. */
object Logout : AppEvent()

/** The user was logged out without a message (SilentLogoutJob). */
object SilentLogout : AppEvent()

/** A longer task started (the main screen locks its drawer navigation until it ends). */
object ShowLoading : AppEvent()

/** The task ended. */
object HideLoading : AppEvent()

/** The task's progress was hidden (it ended or was cancelled). */
object HideProgress : AppEvent()

/** The task failed: the shelf shows the general error message. */
object ShowError : AppEvent()

/** A message for the user (the shelf shows it when it is set). */
data class ShowMessage(val message: String?) : AppEvent()

/** The user's region changed (RegionUploader): the shelves and the dashboard reload their issues. */
object RegionChanged : AppEvent()

/**
 * The general event bus: post sends an AppEvent to every collector of events at that moment;
 * nothing is replayed to later collectors (a few wait in a buffer while a collector is busy).
 */
object GeneralEvents {
    /**
     * With no replay, a collector sees only events posted after it subscribes; the 16 extra slots
     * let posters run ahead of slow collectors, and an event posted with no collector at all is
     * lost.
     */
    private val mutableEvents = MutableSharedFlow<AppEvent>(extraBufferCapacity = 16)

    val events: SharedFlow<AppEvent> = mutableEvents.asSharedFlow()

    /**
     * Suspends when all 16 slots hold events that some collector has not taken yet, so no event is
     * dropped on this path.
     */
    suspend fun post(event: AppEvent) {
        mutableEvents.emit(event)
    }

    /** Posts from a caller that cannot suspend; with the buffer full the event is dropped. */
    fun emit(event: AppEvent) {
        mutableEvents.tryEmit(event)
    }
}
