package app.data2

import timber.log.Timber
import app.util.logVerbose

/**
 * Reads one plain sub-issue row, looked up by both sub-issue id and issue id.
 */
internal class SubIssueByIdFetcher(
    private val subIssueId: String,
    private val issueId: String,
    private val daoHolder: RoomDaoProvider
) {
    suspend fun execute(): Any? {
        Timber.v("DB -> getPlainSubIssueById(subIssueId: $subIssueId, issueId: $issueId)")
        // Both ids go to the query, so a sub-issue id on its own is not enough.
        return daoHolder.subIssueDao.getPlainSubIssueById(subIssueId, issueId)
    }
}
