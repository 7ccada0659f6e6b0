package app.issue.open

import app.data2.IssueFullyDownloadedChecker
import app.data2.RoomDaoProvider

/** Whether the issue is stored on the device and all of its content is downloaded. */
suspend fun RoomDaoProvider.isIssueFullyDownloaded(issueId: String): Boolean =
    IssueFullyDownloadedChecker(issueId, this)()
