package app.data2

import androidx.room.util.performSuspending
import app.article2.SubIssue
import app.db.dao.IssueQueryTask
import timber.log.Timber

/**
 * Retrieves the content type of the first subissue for a given issue ID.
 */
suspend fun RoomDaoProvider.getIssueContentType(issueId: String): String {
    Timber.v("DB -> getIssueContentType issueId: $issueId")
    val subIssueDao = subIssueDao
    @Suppress("UNCHECKED_CAST")
    val subIssue: List<SubIssue> = performSuspending(subIssueDao.db, true, false, IssueQueryTask(issueId, 13)) as List<SubIssue>
    // Only the first sub-issue counts. If there is none, or its content type is null, an empty
    // string is returned.
    return subIssue.firstOrNull()?.contentType ?: ""
}
