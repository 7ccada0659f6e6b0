package app.data2

/**
 * True only for a stored, fully downloaded issue not marked for deletion.
 */
suspend fun getDownloadedFlag(issueId: String, dataManager: RoomDaoProvider): Boolean {
    val issue = dataManager.issueDao.loadIssue(issueId) as app.article2.Issue?
    return issue != null && issue.markedForDeletion.not() && issue.isFullyDownloaded
}
