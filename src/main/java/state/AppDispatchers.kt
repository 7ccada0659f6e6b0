package state

import app.events.ConnectionChangedEvent
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app-wide connection state bus: NetworkHelper sets the latest ConnectionChangedEvent, the
 * activities, widgets and the application collect it. Null until the first state is known.
 */
object AppDispatchers {
    val connectionState: MutableStateFlow<ConnectionChangedEvent?> = MutableStateFlow(null)
}
