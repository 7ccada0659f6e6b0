package app.data2

import app.article2.IssueDetail
import app.article2.IssueSubIssue
import timber.log.Timber

/**
 * Fetches a full issue by its ID, including subIssues and details from the local database.
 */
suspend fun RoomDaoProvider.getFullIssueById(issueId: String): IssueDetail? {
    Timber.v("DB -> getFullIssueById(): $issueId")

    val issue = issueDao.getIssueById(issueId)
    // A missing issue is logged as an error and gives null instead of throwing.
    if (issue == null) {
        Timber.e("DB -> getFullIssueById(): $issueId not found in db ")
        return null
    }

    val subIssueDao = subIssueDao
    val subIssues: List<IssueSubIssue> = AppLog.runInTransaction(subIssueDao.database, IdLookupAction(subIssueDao, issue.id, 13), true, false)
    issue.subIssues = subIssues

    // With no sub-issues, the issue comes back with an empty list set.
    if (subIssues.isEmpty()) {
        return issue
    }

    // Details load one sub-issue at a time, in list order.
    for (subIssue in subIssues) {
        runDbOperation { loadSubIssueDetails(issue.id, subIssue) }
    }

    return issue
}
