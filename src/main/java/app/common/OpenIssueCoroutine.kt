package app.common

import app.issue.open.IssueOpenHandler2
import app.issue.open.IssueOpenMetaData

/**
 * Open issue by issue id
 */
suspend fun MainBaseFragment.openIssueCoroutine(issueId: String) {
    (navigationHandler as IssueOpenHandler2).openIssue2(
        issueId,
        IssueOpenMetaData(false),
        this.issueOpenActivityHandler,
        invalidAboHandler = InvalidAboHandler(this, 0)
    )
}
