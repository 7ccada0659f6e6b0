package app.ui.dialogs

import androidx.activity.result.ActivityResult

/**
 * Hands the activity result straight to the dialog's IssueOpenController (issueRepository).
 */
internal suspend fun SubmutationsDialog.openActivity(result: ActivityResult) {
    issueRepository.handleActivityResult(result)
}
