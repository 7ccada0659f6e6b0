/*
 * Holds two app-wide state flows.
 */
package state

import app.events.ConnectionChangedEvent
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app-wide state buses. connectionState: NetworkHelper sets the latest ConnectionChangedEvent,
 * the activities, widgets and the application collect it; null until the first state is known.
 * appState: AppStateTracker sets the latest foreground change, the first activity that handles it
 * sets it back to null, so it is handled once.
 */
object AppDispatchers {
    val connectionState: MutableStateFlow<ConnectionChangedEvent?> = MutableStateFlow(null)

    /**
     * A StateFlow skips a value equal to its current one, so two AppState(true) in a row reach
     * collectors once unless null is set between them.
     */
    val appState: MutableStateFlow<AppState?> = MutableStateFlow(null)
}
