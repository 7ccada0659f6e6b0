package app.issue.open

import app.data2.RoomDaoProvider

/** Whether the issue is stored on the device and all of its content is downloaded. */
suspend fun RoomDaoProvider.isIssueFullyDownloaded(issueId: String): Boolean =
    issueDao.loadIssue(issueId)?.isFullyDownloaded == true
