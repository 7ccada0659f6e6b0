package app.data2

import timber.log.Timber

import androidx.room.util.performSuspending
import app.article2.AudioTag
import app.article2.SubIssue
import app.db.dao.IssueQuery

class LoadPartialIssuesWithFirstPage(private val db: app.data2.RoomDaoProvider) {
    suspend operator fun invoke(): List<app.article2.Issue> {
        Timber.v("DB -> getPartialLocalIssuesWithFirstPage")
        val issuesDao = db.issueDao
        val issues = issuesDao.loadIssuesNotMarkedForDeletion()

        // An empty list returns early and skips the sub-issue and page lookups.
        if (issues.isEmpty()) {
            return issues
        }

        for (issue in issues) {
            val subIssueDao = db.subIssueDao
            // There is one sub-issue query per issue (its main sub-issue, the one with the
            // issue's id). A null result leaves issue.subIssues as it was.
            val subIssue = performSuspending(subIssueDao.db, true, false, IssueQuery(issue.id, issue.id, 13)) as SubIssue?
            if (subIssue != null) {
                issue.subIssues = listOf(subIssue)
            }
            // Only the first sub-issue gets its first page loaded
            if (issue.subIssues.isNotEmpty()) {
                // The page query is keyed by the first sub-issue's id together with the
                // issue id.
                val page = performSuspending(db.pageDao.db, true, false, IssueQuery(issue.subIssues[0].id, issue.id, 7)) as AudioTag?
                if (page != null) {
                    issue.subIssues[0].pages = listOf(page)
                }
            }
        }
        return issues
    }
}
