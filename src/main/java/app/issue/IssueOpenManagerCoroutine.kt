package app.issue

import android.content.Intent
import app.issue.open.IssueOpenMetaData
import model.IssueResponse

internal suspend fun IssueBottomSheetFragment.openIssueWithManager(
    issueResponse: IssueResponse,
    openParams: IssueOpenMetaData
) {
    // The manager receives a launcher callback so it can start the activity through this
    // fragment's registered result launcher.
    issueOpenManager.openIssue(
        id = issueResponse.issueId,
        params = openParams,
        controller = issueOpenActivityHandler
    ) { intent: Intent ->
        activityLauncher.launch(intent)
    }
}
