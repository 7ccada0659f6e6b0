/*
 * Carries the backend's maintenance state to the screens.
 */
package state

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether the backend is in maintenance (active), as the maintenance check reports it, and whether
 * the check was asked for by the user (isManual) rather than run on its own.
 */
data class MaintenanceEvent(val active: Boolean, val isManual: Boolean)

/**
 * The maintenance bus: the latest MaintenanceEvent, null until the first state is known; every
 * started BaseActivity shows or hides its maintenance header by it (MaintenanceSubscription).
 */
object MaintenanceState {
    /**
     * A collector that starts later still gets the latest event at once; an event equal to the
     * current one in both fields is not sent again.
     */
    val maintenance: MutableStateFlow<MaintenanceEvent?> = MutableStateFlow(null)
}
