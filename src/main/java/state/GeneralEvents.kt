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

/**
 * The general event bus: post sends an AppEvent to every collector of events at that moment;
 * nothing is replayed to later collectors.
 */
object GeneralEvents {
    private val mutableEvents = MutableSharedFlow<AppEvent>()

    val events: SharedFlow<AppEvent> = mutableEvents.asSharedFlow()

    suspend fun post(event: AppEvent) {
        mutableEvents.emit(event)
    }
}
