/*
 * Opens an issue by its issueId through issueOpenManager. It supplies a callback that starts the
 * issue activity through the given ActivityResultHandle.
 */
package app.ui.dialogs

import app.issue.open.IssueOpenMetaData
import app.model.api.IssueResponse
import app.result.ActivityResultHandle

internal suspend fun SubmutationsDialog.openManager(
    issue: IssueResponse,
    metaData: IssueOpenMetaData,
    activityResultHandle: ActivityResultHandle,
) {
    val name = issue.issueId
    issueOpenManager.openIssue(
        name,
        metaData,
        issueOpenActivityHandler,
        { intent -> launchIssueActivity(activityResultHandle, intent) },
    )
}
