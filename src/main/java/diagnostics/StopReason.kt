/*
 * Turns a WorkInfo stop-reason code into its constant's name and writes one warning with the
 * worker's name.
 */
package diagnostics

import androidx.work.WorkInfo
import timber.log.Timber

/**
 * Reports why WorkManager stopped a worker (ListenableWorker.stopReason, API 31+): the workers call
 * it when doWork ends. A run that was not stopped reports nothing.
 */
fun reportStopReason(stopReason: Int, workerName: String) {
    // Tested before the when, so the not-stopped code needs no branch and never reaches the log.
    if (stopReason == WorkInfo.STOP_REASON_NOT_STOPPED) return
    // Each known code maps to its constant name without the STOP_REASON_ prefix, e.g.
    // STOP_REASON_QUOTA gives QUOTA; a code with no branch falls to else and is logged as its
    // plain number.
    val reason = when (stopReason) {
        WorkInfo.STOP_REASON_UNKNOWN -> "UNKNOWN"
        WorkInfo.STOP_REASON_CANCELLED_BY_APP -> "CANCELLED_BY_APP"
        WorkInfo.STOP_REASON_PREEMPT -> "PREEMPT"
        WorkInfo.STOP_REASON_TIMEOUT -> "TIMEOUT"
        WorkInfo.STOP_REASON_DEVICE_STATE -> "DEVICE_STATE"
        WorkInfo.STOP_REASON_CONSTRAINT_BATTERY_NOT_LOW -> "CONSTRAINT_BATTERY_NOT_LOW"
        WorkInfo.STOP_REASON_CONSTRAINT_CHARGING -> "CONSTRAINT_CHARGING"
        WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY -> "CONSTRAINT_CONNECTIVITY"
        WorkInfo.STOP_REASON_CONSTRAINT_DEVICE_IDLE -> "CONSTRAINT_DEVICE_IDLE"
        WorkInfo.STOP_REASON_CONSTRAINT_STORAGE_NOT_LOW -> "CONSTRAINT_STORAGE_NOT_LOW"
        WorkInfo.STOP_REASON_QUOTA -> "QUOTA"
        WorkInfo.STOP_REASON_BACKGROUND_RESTRICTION -> "BACKGROUND_RESTRICTION"
        WorkInfo.STOP_REASON_APP_STANDBY -> "APP_STANDBY"
        WorkInfo.STOP_REASON_USER -> "USER"
        WorkInfo.STOP_REASON_SYSTEM_PROCESSING -> "SYSTEM_PROCESSING"
        WorkInfo.STOP_REASON_ESTIMATED_APP_LAUNCH_TIME_CHANGED -> "ESTIMATED_APP_LAUNCH_TIME_CHANGED"
        else -> stopReason.toString()
    }
    // Timber writes this only through planted trees; with none planted it goes nowhere.
    Timber.w("$workerName stopped by WorkManager, reason: $reason")
}
