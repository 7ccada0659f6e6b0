/*
 * Scans a list of previous issue ids. Readable issues that are fully downloaded are kept, and
 * readable ones that are not trigger a delete. Returns the whole id list paired with one kept id,
 * or null when no id qualifies.
 */
package app.issue.open

import app.data2.IssueReadableChecker
import app.download.triggerIssueDelete
import timber.log.Timber

class CheckDownloadedPreviousIssueCoroutine(
    private val previousIssueIds: List<String>,
    private val owner: IssueOpenHandler2,
) {
    suspend fun run(): Pair<List<String>, String>? {
        Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId(previousIssueIds: $previousIssueIds)")
        // Each match overwrites the one before, so the last qualifying id in list order wins. For
        // example, with [a, b] both readable and complete, b is returned.
        var foundId: String = ""
        val iterator = previousIssueIds.iterator()
        while (iterator.hasNext()) {
            val id = iterator.next()
            // Issues that are not readable are skipped, neither kept nor deleted.
            if (IssueReadableChecker(id, owner.dataManager.databaseHelper)()) {
                Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $id is readable")
                val ok = owner.dataManager.databaseHelper.isIssueFullyDownloaded(id)
                if (ok) {
                    Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $id is fully downloaded, saving id")
                    foundId = id
                } else {
                    Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $id is not fully downloaded, deleting issue")
                    owner.issueLoader.triggerIssueDelete(listOf(id), 0L)
                }
            }
        }
        // An empty id list, or one with no readable, fully downloaded issue, ends here with null.
        if (foundId.isEmpty()) {
            Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - No locally stored old issue exists, returning empty optional")
            return null
        }
        Timber.d(
            "IssueOpen -> checkForDownloadedPreviousIssueId() - Locally stored old issue with id " + foundId +
                " exists, returning id with list of all previous issue ids"
        )
        return previousIssueIds to foundId
    }
}
