package app.mvp

import kotlinx.coroutines.flow.filterNotNull
import state.MaintenanceState

/**
 * **MaintenanceSubscription** Subscribes to maintenance events and processes them.
 * This class is responsible for handling the subscription to maintenance state changes.
 */
class MaintenanceSubscription(private val activity: BaseActivity) {
    /**
     * Kind 3 reaches the else branch of the collector. Null states are filtered out first.
     */
    suspend fun run() {
        val collector = StateCollector(activity, 3)
        MaintenanceState.maintenance.filterNotNull().collect(collector)
    }
}
