package app.data2

/**
 * Looks up the blocks stored for this page of the issue.
 */
suspend fun RoomDaoProvider.queryIssueJob(
    pageId: String,
    issueId: String
) = blockDao.loadBlock(pageId, issueId)
