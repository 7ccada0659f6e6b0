/*
 * Resets the state and clears the flag of every given issue, then asks the owner to open the
 * target issue.
 */
package app.issue.open

import app.article2.Issue
import kotlin.jvm.internal.Ref

class ReadIssuesCoroutine(
    private val issueIds: List<String>,
    private val owner: IssueOpenManager,
    private val target: Issue,
    private val found: Ref.ObjectRef<IssueOpenMetaData?>,
    private val fallback: IssueOpenMetaData,
    private val key: String,
) {
    suspend fun run() {
        val dataManager = owner.dataManager
        for (id in issueIds) {
            dataManager.issueRepository.resetIssueState(id)
            dataManager.issueRepository.updateIssueFlag(id, false)
        }
        // Metadata held in the shared reference wins, and the fallback is used only while that
        // reference holds null.
        owner.openIssue(target, found.element ?: fallback, key)
    }
}
