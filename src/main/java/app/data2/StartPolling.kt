/*
 * Feeds the endless emergency status flow into a MaintenanceStatusCollector, and suspends until
 * collection is cancelled.
 */
package app.data2

import app.dispatch3.MaintenanceStatusCollector
import kotlinx.coroutines.flow.flow

internal suspend fun startPolling(source: MaintenanceManager) {
    flow<Any?> { periodicRefreshCollector(this, source) }.collect(MaintenanceStatusCollector(source))
}
