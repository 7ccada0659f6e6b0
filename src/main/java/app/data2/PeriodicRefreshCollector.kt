/*
 * Emits the emergency status at once and then every 30 seconds, ending only when collection is
 * cancelled.
 */
package app.data2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun periodicRefreshCollector(collector: FlowCollector<Any?>, source: MaintenanceManager) {
    collector.emit(source.fetchEmergencyStatus())
    while (true) {
        delay(30_000L)
        collector.emit(source.fetchEmergencyStatus())
    }
}
