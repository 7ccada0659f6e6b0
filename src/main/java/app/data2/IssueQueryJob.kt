package app.data2

/**
 * Looks up the block stored for this issue and sub-issue pair.
 */
suspend fun RoomDaoProvider.queryIssueJob(
    issueId: String,
    subIssueId: String
) = blockDao.loadBlock(issueId, subIssueId)
