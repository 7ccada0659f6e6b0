/*
 * Hands an activity result to the fragment's issue-open handler when run.
 */
package app.common

import androidx.activity.result.ActivityResult

class ResourceRegisterTask(private val owner: MainBaseFragment, private val key: ActivityResult) {
    suspend fun run() {
        owner.issueOpenActivityHandler.handleActivityResult(key)
    }
}
