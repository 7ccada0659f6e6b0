package app.issue.open

import app.data2.RoomDaoProvider
import app.db.dao.IssueDao

/** Whether the issue is stored on the device and all of its content is downloaded. */
suspend fun RoomDaoProvider.isIssueFullyDownloaded(issueId: String): Boolean {
    val issues: IssueDao = issueDao
    return issues.loadIssue(issueId)?.isFullyDownloaded == true
}
