/*
 * Turns app-wide signals into ConnectionEvents on one shared flow for its screen. The screen
 * passes each value from the connection, general-event and maintenance sources to the matching
 * on-method, which maps it to an event and emits it. events and snackBarEvents are the same flow,
 * so messages and state changes arrive in one order. state is the read-only view that the screen
 * collects.
 */
package app.ui3

import androidx.lifecycle.ViewModel
import app.events.ConnectionChangedEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import state.AppEvent
import state.GeneralEvents
import state.HideLoading
import state.HideProgress
import state.Logout
import state.MaintenanceState
import state.ShowLoading
import state.SilentLogout
import timber.log.Timber
import state.MaintenanceEvent as MaintenanceState_

/**
 * The view model under app/ui3's base screens (BaseActivity, BaseFragment). state is what the
 * screen shows (BaseActivity and BaseFragment render it); it carries the events its own jobs emit
 * (emitEvent, snackBarEvents) and those it makes of the app-wide buses it follows while its screen
 * is started (BaseActivity.onStart): the connection, the general app events and the maintenance
 * state, as app/mvp's BaseActivity follows them.
 */
open class ConnectionViewModel : ViewModel() {

    /**
     * Created with no replay and no buffer: an emit suspends until every collector has taken the
     * value, and values sent while nobody collects are dropped.
     */
    val events = MutableSharedFlow<ConnectionEvent>()

    val state: SharedFlow<ConnectionEvent> = events.asSharedFlow()

    /** The screen's messages go out with its other events. */
    val snackBarEvents: MutableSharedFlow<ConnectionEvent> get() = events

    val event: SharedFlow<AppEvent> get() = GeneralEvents.events

    val error: StateFlow<MaintenanceState_?> get() = MaintenanceState.maintenance

    fun onConnectivityChanged(connection: ConnectionChangedEvent?) {
        // A null change emits nothing.
        if (connection != null) emitEvent(ConnectionStateEvent(connection.isWithInternet))
    }

    fun onStateChanged(event: ConnectionEvent) {
        Timber.v("${javaClass.simpleName} -> $event")
    }

    /** A logout with a message (Logout) shows it after the sign-out; the silent one does not. */
    fun onEventReceived(event: AppEvent) {
        when (event) {
            Logout -> emitEvent(LoginEvent(false))
            SilentLogout -> emitEvent(LoginEvent(true))
            ShowLoading -> emitEvent(NoneEvent)
            // Both hide signals map to ConnectedEvent; any other app event is dropped.
            HideLoading, HideProgress -> emitEvent(ConnectedEvent)
            else -> {}
        }
    }

    fun onErrorReceived(maintenance: MaintenanceState_?) {
        // The maintenance flag goes into MaintenanceEvent's connected field; a null state emits
        // nothing.
        if (maintenance != null) emitEvent(MaintenanceEvent(maintenance.active))
    }
}
