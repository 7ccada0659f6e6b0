package app.data2

import app.article2.Issue
import timber.log.Timber

/**
 * Checks whether an issue is readable.
 */
class IssueReadableChecker(private val issueId: String, private val database: RoomDaoProvider) {

    /**
     * Loads the issue by [issueId] and checks its
     * [IssueEntity.readable] flag.
     *
     * @return `true` if the issue is readable, `false` otherwise.
     */
    suspend operator fun invoke(): Boolean {
        Timber.d("DB -> isIssueReadable issueId: $issueId")

        // The lookup can return null when no issue has this ID.
        val issue = database.issueDao.loadIssue(issueId) as Issue?

        // A missing issue is reported as not readable rather than raising an error.
        return issue?.isReadable ?: false

    }

}
