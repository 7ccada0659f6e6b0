package app.mvp

import kotlinx.coroutines.flow.filterNotNull
import state.AppDispatchers

/**
 * **AppStateSubscription** Subscribes to AppState events and processes them.
 * This class is responsible for handling the subscription to application state changes.
 */
class AppStateSubscription(private val activity: BaseActivity) {
    /**
     * Suspends until the calling scope is cancelled, and null states are dropped before
     * collection.
     */
    suspend fun run() {
        val collector = StateCollector(activity, 0)
        AppDispatchers.appState.filterNotNull().collect(collector)
    }
}
