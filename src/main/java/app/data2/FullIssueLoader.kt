/*
 * Loads one issue from the local database, attaches its sub-issues from a suspending Room read
 * query, then resolves each sub-issue's dependencies in its own runDbOperation call. A missing
 * issue yields null.
 */
package app.data2

import app.article2.AddOn
import app.article2.AudioTag
import app.article2.Block
import app.article2.Issue
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
import androidx.room.util.performSuspending
import app.db.dao.AddOnQuery
import app.db.dao.IssueQuery
import app.db.dao.IssueQueryTask
import timber.log.Timber

/**
 * Fetches a full issue by its ID, including subIssues and details from the local database.
 */
suspend fun RoomDaoProvider.getFullIssueById(issueId: String): Issue? {
    Timber.v("DB -> getFullIssueById(): $issueId")

    val issue = issueDao.loadIssue(issueId) as Issue?
    if (issue == null) {
        Timber.e("DB -> getFullIssueById(): $issueId not found in db ")
        // Callers get null, not an exception, when the issue id is unknown.
        return null
    }

    val subIssueDao = subIssueDao
    val subIssues = performSuspending(subIssueDao.db, true, false, IssueQueryTask(subIssueDao, issue.id, 13)) as List<SubIssue>
    issue.subIssues = subIssues

    // With no sub-issues there is nothing to resolve, so the issue comes back with an empty list
    // attached.
    if (subIssues.isEmpty()) {
        return issue
    }

    for (subIssue in subIssues) {
        runDbOperation { resolveSubIssueDependencies(issue.id, subIssue) }
    }

    return issue
}
