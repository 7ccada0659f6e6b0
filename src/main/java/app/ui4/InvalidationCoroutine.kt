/*
 * Counts a collector as an observer of each given table and forwards invalidations to it as sets
 * of table names. It undoes the counts when collection ends or fails. The counts and the
 * pending-sync flag are shared state guarded by its lock.
 */
package app.ui4

import app.database.AppLog
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlin.concurrent.withLock

suspend fun BottomNavUtils.invalidationCoroutine(
    tableIds: IntArray,
    tableNames: Array<String>,
    collector: FlowCollector<Set<String>>
) {
    // A sync is needed when any table gains its first observer, or when an earlier sync is still
    // pending.
    val needsSync = tableObserverState.lock.withLock {
        var needsSync = false
        for (tableId in tableIds) {
            val count = tableObserverState.observerCounts[tableId]
            tableObserverState.observerCounts[tableId] = count + 1
            if (count == 0L) {
                tableObserverState.syncPending = true
                needsSync = true
            }
        }
        needsSync || tableObserverState.syncPending
    }
    if (needsSync) {
        withContext(AppLog.getCoroutineContext(database, false)) {
            syncObservedTables()
        }
    }
    try {
        // Forwards the names of the observed tables touched by each invalidation.
        var emissionCount = 0
        invalidationFlow.collect { invalidatedIds ->
            val invalidatedTableNames = tableIds.indices
                .filter { index -> emissionCount == 0 || invalidatedIds.contains(tableIds[index]) }
                .map { index -> tableNames[index] }
                .toSet()
            emissionCount++
            if (invalidatedTableNames.isNotEmpty()) {
                collector.emit(invalidatedTableNames)
            }
        }
    } finally {
        // The finally block runs even on cancellation, so the counts drop back, and a table that
        // loses its last observer marks a sync as pending.
        tableObserverState.lock.withLock {
            var needsSync = false
            for (tableId in tableIds) {
                val count = tableObserverState.observerCounts[tableId]
                tableObserverState.observerCounts[tableId] = count - 1
                if (count == 1L) {
                    needsSync = true
                    tableObserverState.syncPending = true
                }
            }
            needsSync || tableObserverState.syncPending
        }
    }
}
