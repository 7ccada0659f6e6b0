/*
 * Builds the debug screen's issue from the local database or, for an issue never stored, from the
 * shelf response, and hands it with its download URL to the attached view. The load runs in the
 * caller's coroutine between showProgress and hideProgress. The toggle extension sends its request
 * through DataManager's API service.
 */
package app.debuginfo

import app.article2.Issue
import app.article2.SubIssue
import app.data2.DataManager
import app.imagecache.Result
import app.model.api.IssueResponse
import app.model.api.IssueStatus
import app.mvp.BasePresenter

/**
 * The debug info screen's presenter (the config-persistent component's presenter 5): loads the
 * issue that the screen was started with and toggles its active status on the backend.
 */
class DebugInfoScreenPresenter(val dataManager: DataManager) : BasePresenter<DebugInfoScreenView>() {

    /**
     * Shows the stored issue with its sub issues, pages and sections; an issue that is not stored
     * (not downloaded) is shown with what the shelf knows of it, one sub issue per edition. The
     * download URL is the first of the issue's stored content group.
     */
    suspend fun loadIssueDebugInfo(issueResponse: IssueResponse) {
        checkAttached()
        view?.showProgress()
        val database = dataManager.databaseHelper
        // Both this lookup and the content group lookup below use the response's issueId as the
        // key.
        val issue = database.getIssueById(issueResponse.issueId) ?: shelfIssue(issueResponse)
        // Null when no content group is stored, its loadable items are null, or that list is
        // empty.
        val downloadUrl = database.getContentGroupById(issueResponse.issueId)?.loadableItems?.firstOrNull()?.url
        // Progress is hidden before the issue is shown, so the view never gets showIssue with the
        // spinner still on.
        view?.hideProgress()
        view?.showIssue(issue, downloadUrl)
    }

    private fun shelfIssue(response: IssueResponse): Issue {
        // Fields the shelf response does not carry are passed as null or false, and zipBytes is
        // widened to Long.
        val issue = Issue(
            response.issueId, response.zipBytes.toLong(), false, response.isReadable, null, false, null,
            response.banderoleUrl, response.statsId, null, null, response.newsItemCount, response.pageCount,
            response.hasArticleTiles, response.mutation.logoUrl, response.issueInfo
        )
        // The response itself becomes the first sub issue, followed by its own sub issues, and a
        // null list leaves just that one. For example, a response with two sub issues yields
        // three, and each has response.issueId as its parent id.
        issue.subIssues = (listOf(response) + response.subIssues.orEmpty()).map {
            SubIssue(
                it.issueId, response.issueId, it.issueDirectory, it.issueName, it.mutation.name,
                it.mutation.shortcut, it.contentTypes?.firstOrNull(), it.zipBytes.toLong(), it.issueDate,
                it.firstPageThumbUrl, null
            )
        }
        return issue
    }
}

/** Flips the issue's active status on the backend (the debug screen's status button); the result carries the new status. */
suspend fun DataManager.toggleIssueActiveStatus(issueId: String): Result<IssueStatus> =
    runWithContext { apiService.toggleIssueStatus(issueId) }
