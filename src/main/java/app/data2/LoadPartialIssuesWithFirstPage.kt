package app.data2

import timber.log.Timber

import app.db.dao.IssueQuery
import app.issuequery.IssueListQuery
import app.subissuequery.SubIssueQuery
import app.util.CollectionUtils

class LoadPartialIssuesWithFirstPage(private val db: app.data2.RoomDaoProvider) {
    suspend operator fun invoke(): List<app.article2.Issue> {
        Timber.v("DB -> getPartialLocalIssuesWithFirstPage")
        val issuesDao = db.getIssues()
        val issues = issuesDao.executeQuery(IssueListQuery(24, issuesDao), true)

        // An empty list returns early and skips the sub-issue and page lookups.
        if (issues.isEmpty()) {
            return issues
        }

        for (issue in issues) {
            val subIssueDao = db.getSubIssues()
            // There is one sub-issue query per issue. A null result leaves issue.subIssues as it
            // was.
            val subIssue = subIssueDao.executeQuery(SubIssueQuery(26, subIssueDao, issue.id), true)
            if (subIssue != null) {
                issue.subIssues = CollectionUtils.toList(subIssue)
            }
            // Only the first sub-issue gets its first page loaded
            if (issue.subIssues.isNotEmpty()) {
                // The page query is keyed by the first sub-issue's owningIssueId together with the
                // issue id.
                val page = db.getPages().executeQuery(IssueQuery(issue.subIssues[0].owningIssueId, issue.id, 7), true)
                if (page != null) {
                    issue.subIssues[0].pages = CollectionUtils.toList(page)
                }
            }
        }
        return issues
    }
}
