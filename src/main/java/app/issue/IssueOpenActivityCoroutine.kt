/*
 * Hands an activity result from the sheet's launcher to its open controller.
 */
package app.issue

import androidx.activity.result.ActivityResult

internal suspend fun IssueBottomSheetFragment.openActivityResult(activityResult: ActivityResult) {
    issueOpenActivityHandler.handleActivityResult(activityResult)
}
