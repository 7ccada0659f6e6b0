/*
 * Downloads a pushed issue in the background as WorkManager work. The issue id, message, type and
 * image come from the input data, and a missing id, message or type makes the worker ask for a
 * retry. If the issue's content group is already stored, the worker succeeds without downloading.
 * Otherwise it waits 30 seconds and opens the issue as a background download that carries the push
 * text and image. On Android 12 and later, the finally block reports the stop reason whatever the
 * outcome.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import diagnostics.reportStopReason
import app.data2.DataManager
import app.issue.open.IssueOpenHandler2 as IssueOpenManager
import app.issue.open.IssueOpenMetaData
import kotlinx.coroutines.delay
import timber.log.Timber
import kotlin.time.Duration.Companion.seconds

class BackgroundPushWorker(
	context: Context,
	workerParams: WorkerParameters,
	val issueOpenManager: IssueOpenManager,
	val dataManager: DataManager
) : CoroutineWorker(context, workerParams) {

	override suspend fun doWork(): Result {

		Timber.d("Push -> BackgroundPushWorker doWork")

		try {
			val issueId = inputData.getString("issueId") ?: ""
			val message = inputData.getString("pushMessage") ?: ""
			// The type has no default and is only checked for emptiness. It is never passed on.
			val type = inputData.getString("pushType")
			val image = inputData.getString("pushImage") ?: ""

			// TextUtils.isEmpty is true for both null and "".
			if (TextUtils.isEmpty(issueId) || TextUtils.isEmpty(message) || TextUtils.isEmpty(type))
				return Result.retry()

			// check if Content Group already exists
			if (dataManager.databaseHelper.getContentGroupById(issueId) != null) {
				Timber.w("Push -> BackgroundPushWorker Issue ($issueId): already downloaded -> stop")
				return Result.success()
			}

			// runAttemptCount starts at 0, so attempts 0 to 4 try the download. From attempt 5 on,
			// the download is skipped.
			return if (runAttemptCount < 5) {
				// This suspends rather than blocking, so cancelling the work also ends the wait.
				delay(30.seconds)

				issueOpenManager.openIssue2(
					issueId,
					IssueOpenMetaData(
						isBackgroundDownload = true,
						null,
						null,
						null,
						pushMessage = message,
						pushImage = image,
					),
					null,
					// An invalid subscription ends every background download (app.ui.compose.ComposeLambda kind 7).
					invalidAboHandler = { _, _, _ ->
						Timber.w("Push -> BackgroundPushWorker Issue ($issueId) handleInvalidAboException -> cancel!")
						WorkManager.getInstance(applicationContext).cancelAllWorkByTag("BackgroundPushWorker")
					}
				)
				Timber.d("Push -> BackgroundPushWorker Issue ($issueId) done!")
				Result.success()
			} else {
				Timber.w("Push -> BackgroundPushWorker Issue ($issueId): too many failures, aborting")
				Result.retry()
			}
		} finally {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				reportStopReason(stopReason, "Push -> BackgroundPushWorker")
			}
		}
	}
}
