package app.mvp

import kotlinx.coroutines.flow.filterNotNull
import state.AppDispatchers

/**
 * **ConnectionStateSubscription** Subscribes to connection state changes and processes them.
 * This class is responsible for handling the subscription to connection state events.
 */
class ConnectionStateSubscription(private val activity: BaseActivity) {
    /**
     * Null connection states are filtered out, so the collector only sees events. Runs until
     * cancelled.
     */
    suspend fun run() {
        val collector = StateCollector(activity, 1)
        AppDispatchers.connectionState.filterNotNull().collect(collector)
    }
}
