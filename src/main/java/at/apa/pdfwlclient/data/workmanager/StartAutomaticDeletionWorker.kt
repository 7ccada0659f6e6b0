/*
 * Trims the locally downloaded issues as a WorkManager task. It counts the local issues, subtracts
 * the automatic deletion preference, asks the database for that many oldest issue ids, removes the
 * stored open issue id from that list and hands the rest to the issue loader. Every path that does
 * not throw returns success, even when nothing is removed.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.data2.DataManager
import app.data2.GetOldestIssueIdsForDeletion
import app.data2.LocalOutputFetch
import app.download.IssueLoader
import app.settings.PreferenceStore
import timber.log.Timber
import diagnostics.reportStopReason

class StartAutomaticDeletionWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val dataManager: DataManager,
    private val preferencesHelper: PreferenceStore,
    private val issueLoader: IssueLoader
): CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        try {
            Timber.d("AutomaticDeletion -> doWork()")
            val downloadedNewspapers = LocalOutputFetch(
                    dataManager.databaseHelper
                )()
            // The preference is used as the number of issues to keep. For example, 12 downloaded
            // and a value of 10 give 2 ids, while 8 downloaded give -2 and nothing is deleted.
            val issueDeleteCount = (downloadedNewspapers - preferencesHelper.getAutomaticDeletionDays()).toInt()
            if (issueDeleteCount <= 0) {
                Timber.d("AutomaticDeletion -> nothing do, there are not enough downloaded issues.")
            } else {
                val issueIds = GetOldestIssueIdsForDeletion(
                        dataManager.databaseHelper, issueDeleteCount
                    )()
                val issueIdsList = issueIds.toMutableList()
                // A missing or null preference falls back to empty, which skips the removal below.
                var id = preferencesHelper.prefs.getString("CURRENTLY_OPEN_ISSUE_ID", "") ?: ""
                if (id.isNotEmpty()) {
                    Timber.d("AutomaticDeletion -> Issue with id $id is currently opened. Removing from issue list for auto deletion")
                    // Removing the open issue can leave fewer ids than issueDeleteCount. For
                    // example, 2 are requested, 1 of them is open, and only 1 is passed on.
                    issueIdsList.remove(preferencesHelper.prefs.getString("CURRENTLY_OPEN_ISSUE_ID", "") ?: "")
                }
                Timber.d("AutomaticDeletion -> Trying to auto delete the following issues: $issueIdsList")
                // The loader is called only with a non-empty list, so a list that held just the
                // open issue does no work.
                if (!issueIdsList.isEmpty()) {
                    issueLoader.loadIssuesAsync(0, issueIdsList)
                }
                Timber.d("AutomaticDeletion -> success")
            }
            return Result.success()
        } finally {
            if (Build.VERSION.SDK_INT >= 31) {
                reportStopReason(
                    this.stopReason,
                    "AutomaticDeletion"
                )
            }
        }
    }
}
