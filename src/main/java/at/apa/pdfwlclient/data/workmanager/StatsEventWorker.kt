/*
 * Sends one statistics event for an issue to the server as a WorkManager task, built from the
 * "eventType" and "issueId" input values. The API service sends it inside the data manager's
 * runWithContext. An ErrorResult is logged and answered with a retry, and anything else with
 * success. Missing input, or reaching the attempt limit, ends the work as failed with no further
 * retry.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.data2.DataManager
import app.imagecache.ApiException
import app.imagecache.ErrorResult
import app.model.api.StatsEvent
import timber.log.Timber
import diagnostics.reportStopReason

class StatsEventWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val dataManager: DataManager
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        try {
            val eventType = inputData.getString("eventType")
            val issueId = inputData.getString("issueId")
            Timber.d("StatsEventWorker doWork with event type = $eventType, issue id = $issueId")
            // If either value is null or empty the work fails at once, because a retry would run
            // with the same input data.
            if (issueId.isNullOrEmpty() || eventType.isNullOrEmpty()) {
                return Result.failure()
            }
            val statsEvent = StatsEvent(issueId, eventType)
            Timber.d("StatsEventWorker doWork StatsEvent=$statsEvent")
            // Counting starts at zero, so runs 0 to 74 try to send the event and the 76th run
            // gives up.
            if (runAttemptCount >= 75) // abort after 75 retries
            {
                Timber.w("StatsEventWorker too many failures, aborting")
                return Result.failure()
            }
            var error = false
            when (val result = dataManager.runWithContext { dataManager.apiService.sendStatEvent(statsEvent) }) {
                is ErrorResult -> {
                    error = true
                    val message = if (result.error is ApiException) dataManager.apaExceptionHandler.resolveErrorMessage(result.error) else ""
                    Timber.e("Error while sending statistic to server: $message")
                }
                else -> {/* nothing to do */
                }
            }
            // A retry returns the work to WorkManager's schedule, and each rescheduled run arrives
            // with a higher runAttemptCount.
            return if (error) Result.retry() else Result.success()
        } finally {
            // The finally block runs on every exit, including the early failures, so the stop
            // reason is reported for each run on API 31 and later.
            if (Build.VERSION.SDK_INT >= 31) {
                reportStopReason(
                    this.stopReason,
                    "StatsEventWorker"
                )
            }
        }
    }
}
