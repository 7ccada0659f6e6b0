/*
 * Suspending fragment extension that casts navigationHandler to IssueOpenHandler2 and forwards the
 * key and metadata to openIssue2, passing null last.
 */
package app.bookmarks

import app.issue.open.IssueOpenHandler2
import app.issue.open.IssueOpenMetaData

suspend fun BookmarksFragment.openIssue(issueKey: String, issue: IssueOpenMetaData) {

    (navigationHandler as IssueOpenHandler2).openIssue2(issueKey, issue, issueOpenActivityHandler, null)

}
