/*
 * Sends one privacy permission choice to the server as a WorkManager task. The permission name and
 * granted flag come from the input data and are wrapped in a DsgvoPermission. A
 * DsgvoPermissionPoster posts it inside the data manager's runWithContext. An ErrorResult makes
 * WorkManager reschedule the work, up to the attempt limit, and any other result counts as
 * success.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.data2.DataManager
import app.data2.DsgvoPermissionPoster
import app.imagecache.ApiException
import app.imagecache.ErrorResult
import app.model.api.DsgvoPermission
import timber.log.Timber
import diagnostics.reportStopReason

class PostDsgvoPermissionWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val dataManager: DataManager
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        try {
            Timber.d("Stats -> PostDsgvoPermissionWorker doWork")
            val permissionName = inputData.getString("permission")
            if (permissionName.isNullOrEmpty()) {
                Timber.i("Stats -> PostDsgvoPermissionWorker -> Permission name is not set")
                return Result.failure()
            }
            // A missing "isgranted" key reads as false, so the post then sends a denial rather
            // than failing.
            val permissionIsGranted: Boolean = inputData.getBoolean("isgranted", false)
            val dsgvoPermission = DsgvoPermission(
                permissionName,
                permissionIsGranted
            )
            Timber.d("Stats -> PostDsgvoPermissionWorker onRunJob dsgvoPermission=$dsgvoPermission")
            // runAttemptCount is zero on the first run, so runs with counts 0 to 74 post the
            // permission and the 76th run stops here.
            if (runAttemptCount >= 75) // abort after 75 retries
            {
                Timber.i("Stats -> PostDsgvoPermissionWorker too many failures, aborting")
                return Result.failure()
            }
            // This flag is set only in the ErrorResult branch and alone decides between retry and
            // success.
            var error = false
            when (val result =
                dataManager.runWithContext {
                    DsgvoPermissionPoster(
                        dsgvoPermission,
                        dataManager
                    ).execute()
                }) {
                is ErrorResult -> {
                    error = true
                    // Only an ApiException gets a readable message; any other error is logged with
                    // an empty message.
                    val message = if (result.error is ApiException) dataManager.apaExceptionHandler.resolveErrorMessage(result.error) else ""
                    Timber.e("Stats -> PostDsgvoPermissionWorker -> Error while sending permission to server: $message")
                }
                else -> {/* nothing to do */
                }
            }
            // A retry sends the work back to WorkManager, which raises runAttemptCount for the
            // next run and so moves it towards the 75 limit.
            return if (error) Result.retry() else Result.success()
        } finally {
            // The finally block runs on every exit, including the early failures, so the stop
            // reason is reported for each run on API 31 and later.
            if (Build.VERSION.SDK_INT >= 31) {
                reportStopReason(
                    this.stopReason,
                    "Stats -> PostDsgvoPermissionWorker"
                )
            }
        }
    }
}
