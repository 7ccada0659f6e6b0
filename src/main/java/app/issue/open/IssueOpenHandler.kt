package app.issue.open

import app.article2.Issue
import app.data2.IssueBookmarksLoader
import timber.log.Timber
import app.model.api.IssueDetailsResponseWrapper

class IssueOpenHandler(
    private val issueId: String,
    private val owner: IssueOpenHandler2,
    private val issueDetails: IssueDetailsResponseWrapper,
    private val metaData: IssueOpenMetaData,
) {
    /**
     * Called once the downloaded issue can be read; clears its pending state before routing.
     */
    suspend fun onIssueReadable(issue: Issue) {
        Timber.d("IssueOpen -> startDownload($issueId) - onIssueReadable")

        with(owner) {
            // Removed first so the id is no longer pending whichever branch runs below.
            pendingIssueIds.remove(issueId)

            // Bookmarks are migrated only when the requested id differs from the downloaded issue
            // id and bookmarks exist for the requested id.
            if ((issueId != issueDetails.issue.issueId) &&
                IssueBookmarksLoader(issueId, dataManager.databaseHelper)()
                    .isNotEmpty()
            ) {
                Timber.d("IssueOpen -> startDownload($issueId) - There exist bookmarks for an outdated issue with the id $issueId")

                changeBookmarksIfIssueIsUpdated(issue, issueId, metaData)
            } else
                onIssueReadable2(issue, metaData, issueId)
        }
    }

    /** The download failed: the issue is no longer pending, its spinner stops and the view is let go. */
    fun onIssueDownloadFailed() {
        Timber.d("IssueOpen -> startDownload($issueId) - onIssueDownloadFailed")
        with(owner) {
            pendingIssueIds.remove(issueId)
            showCenterSpinner(issueId, false)
            closeView(false)
        }
    }

    /**
     * The whole issue is on the device. Only accessibility mode waited for this (openWithContentType
     * opens nothing there before), so the issue opens now.
     */
    suspend fun onIssueFullyDownloaded() {
        Timber.d("IssueOpen -> startDownload($issueId) - onIssueFullyDownloaded")
        with(owner) {
            if (preferenceStore.isAccessibilityModeActive()) {
                openWithContentType(issueDetails.issue.issueId, metaData)
            }
        }
    }
}
