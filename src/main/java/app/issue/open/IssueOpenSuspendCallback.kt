/*
 * Holds an issue id, metadata and result callback; invoking it passes all three to
 * openIssueWithCallback.
 */
package app.issue.open

class IssueOpenSuspendCallback(
    private val repository: IssueOpenHandler2,
    private val issueId: String,
    private val metaData: IssueOpenMetaData,
    private val onResult: suspend (Any?, Any?) -> Unit,
) {
    suspend operator fun invoke() {
        repository.openIssueWithCallback(issueId, metaData, onResult)
    }
}
