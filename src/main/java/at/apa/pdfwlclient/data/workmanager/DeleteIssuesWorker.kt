/*
 * Deletes issues in the background as WorkManager work. Each id from the input data is loaded with
 * its full data, and a DeleteIssuesJob runs for it inside a Room transaction. Ids with no stored
 * issue are skipped. On Android 12 and later, the stop reason is reported in the finally block.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.room.withTransaction
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.workers.continuations.DeleteIssuesJob
import diagnostics.reportStopReason
import app.data2.DataManager
import app.data2.getFullIssueById
import timber.log.Timber
import app.util.FileUtil

class DeleteIssuesWorker(
	context: Context,
	workerParams: WorkerParameters,
	val dataManager: DataManager,
	val fileUtil: FileUtil,
) : CoroutineWorker(context, workerParams) {

	override suspend fun doWork(): Result {
		try {
			Timber.d("deleteIssues: DeleteIssuesWorker doWork")

			val issueIdList: List<String> =
				(inputData.keyValueMap["issueIdList"] as? Array<*>)?.map { it as String } ?: emptyList()

			return if (runAttemptCount < 75) {
				issueIdList.forEach { issueId ->
					val issue = dataManager.databaseHelper.getFullIssueById(issueId)
					if (issue != null) {
						// Each issue has its own transaction. If one job throws, only that issue's
						// database changes roll back, and issues already handled stay deleted.
						dataManager.databaseHelper.database.withTransaction {
							DeleteIssuesJob(
								issue = issue,
								worker = this@DeleteIssuesWorker
							).run()
						}

						Timber.d("deleteIssues: finished $issueId")
					}
				}

				Timber.d("deleteIssues: Done issueIds=$issueIdList")
				Result.success()

			} else {
				Timber.w("deleteIssues: Too many failures, aborting")
				Result.retry()
			}
		} finally {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				reportStopReason(stopReason, "deleteIssues: DeleteIssuesWorker")
			}
		}
	}
}
