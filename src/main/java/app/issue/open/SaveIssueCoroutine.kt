/*
 * Hands the fetched issue details response, with its metadata and id, to the owner's saveIssue in
 * one suspending call.
 */
package app.issue.open

import app.model.api.IssueDetailsResponseWrapper

class SaveIssueCoroutine(
    private val owner: IssueOpenManager,
    private val metaData: IssueOpenMetaData,
    private val issueId: String,
    private val content: IssueDetailsResponseWrapper,
) {
    suspend fun run() {
        owner.saveIssue(
            metaData = metaData,
            issueId = issueId,
            response = content,
        )
    }
}
