package app.common

import app.issue.open.IssueOpenHandler2
import app.issue.open.IssueOpenMetaData

/**
 * Open given issue if it is already in the database, otherwise load it via the presenter
 */
suspend fun MainBaseFragment.resolveIssueCoroutine(
    issueId: String?,
    shortcut: String?,
    excerpt: String?,
    pagedetail: String?,
    expiredate: String?,
    pageNumber: Int
) {
    // A null issueId counts as not in the database, so it goes to the presenter rather than
    // opening from the database.
    val issueInDb =
        issueId?.let { dataManager.databaseHelper.isIssueInDatabase(it) } ?: false

    // Only issues already stored open directly. Here no invalid abo handler is passed, unlike the
    // other open paths.
    if (issueInDb) {
        // Open given issue if it is already in the database
        issueId?.let { IssueId ->
            (navigationHandler as IssueOpenHandler2).openIssue2(
                IssueId,
                IssueOpenMetaData(pageIndex = pageNumber, shortcut = shortcut, excerpt = excerpt),
                this.issueOpenActivityHandler,
                null
            )
        }
    } else {
        // If the issue is not in the db yet
        this.mainBaseFragmentPresenter.loadIssueById(
            issueId,
            shortcut,
            excerpt,
            pagedetail,
            expiredate,
            pageNumber
        )
    }
}
