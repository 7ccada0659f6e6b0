package app.data2

import app.article2.IssueSubIssue
import timber.log.Timber

/**
 * Retrieves the content type of the first subissue for a given issue ID.
 */
suspend fun RoomDaoProvider.getIssueContentType(issueId: String): String {
    Timber.v("DB -> getIssueContentType issueId: $issueId")
    val subIssueDao = subIssueDao
    val subIssue: List<IssueSubIssue> = AppLog.runInTransaction(subIssueDao.database, IdLookupAction(subIssueDao, issueId, 13), true, false)
    // Only the first sub-issue counts. If there is none, or its content type is null, an empty
    // string is returned.
    return subIssue.firstOrNull()?.contentType ?: ""
}
