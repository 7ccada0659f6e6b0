package app.issue

import app.issue.open.IssueOpenMetaData
import app.model.api.IssueResponse

internal suspend fun IssueBottomSheetFragment.openIssueWithManager(
    issueResponse: IssueResponse,
    openParams: IssueOpenMetaData
) {
    // The manager receives an invalid-abo callback, so the auth view for the issue is started
    // through this fragment's registered result launcher.
    issueOpenManager.openIssue2(
        issueResponse.issueId,
        openParams,
        issueOpenActivityHandler
    ) { issue, aboError, _ ->
        issueStore.openAuthViewForIssueAfterInvalidAbo(
            this, activityLauncher, "IssueBottomSheetFragment", issue.issueId, issue.mutation.name,
            issue.mutation.shortcut, openParams.newsItemId, dateUtil.formatDateDefault(issue.issueDate),
            issue.firstPageThumbUrl, aboError
        )
    }
}
