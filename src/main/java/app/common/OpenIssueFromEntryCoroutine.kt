package app.common

import app.issue.open.IssueOpenHandler2
import app.issue.open.IssueOpenMetaData
import app.model.api.IssueResponse

/**
 * Open last entry/issue by IssueResponse
 */
suspend fun MainBaseFragment.openIssueFromEntryCoroutine(lastEntry: IssueResponse) {
    (navigationHandler as IssueOpenHandler2).openIssue2(
        lastEntry.issueId,
        IssueOpenMetaData(),
        this.issueOpenActivityHandler,
        invalidAboHandler = InvalidAboHandler(this, 1)
    )
}
