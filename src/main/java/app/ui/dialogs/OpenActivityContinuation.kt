package app.ui.dialogs

import app.result.ActivityResult

/**
 * Hands the activity result straight to issueOpenActivityHandler.
 */
internal suspend fun SubmutationsDialog.openActivity(result: ActivityResult) {
    issueOpenActivityHandler.handleActivityResult(result)
}
