/*
 * Resumes the download of one issue in the background under WorkManager, taking its id from the
 * "issueId" input value and passing it to the issue loader after a two-second pause. A missing id,
 * or too many earlier attempts, ends the work as failed. Otherwise the work succeeds once the
 * loader call returns.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.download.IssueLoader
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import timber.log.Timber
import diagnostics.reportStopReason

class IssueDownloadWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val issueLoader: IssueLoader
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        Timber.d("download -> IssueLoader -> IssueDownloadWorker -> doWork")
        try {
            val issueId = inputData.getString("issueId") ?: return Result.failure()
            // give up once two run attempts have already been made
            if(runAttemptCount >= 2){
                Timber.w("download -> IssueLoader -> IssueDownloadWorker -> Issue ($issueId): too many failures, aborting")
                return Result.failure()
            }
            delay(2.toDuration(DurationUnit.SECONDS))
            issueLoader.resumeDownloadFromWorker(issueId)
            Timber.d("download -> IssueLoader -> IssueDownloadWorker -> Issue ($issueId) done!")
            return Result.success()
        } finally {
            // The finally block runs on every exit, including the early returns and any thrown
            // exception, so the stop reason is reported for each run on API 31 and later.
            if (Build.VERSION.SDK_INT >= 31) {
                reportStopReason(
                    this.stopReason,
                    "IssueDownloadWorker"
                )
            }
        }
    }
}
