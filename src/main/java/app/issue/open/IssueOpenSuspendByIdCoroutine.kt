/*
 * Defers opening an issue by id: invoking it calls openIssueById with the stored id and metadata.
 */
package app.issue.open

class IssueOpenSuspendByIdCoroutine(
    private val repository: IssueOpenHandler2,
    private val issueId: String,
    private val metaData: IssueOpenMetaData,
) {
    suspend operator fun invoke() {
        repository.openIssueById(issueId, metaData)
    }
}
