package app.data2

import timber.log.Timber

/**
 * Checks whether an issue has been fully downloaded.
 */
class IssueFullyDownloadedChecker(
    private val issueId: String,
    private val database: RoomDaoProvider,
) {

    /**
     * Loads the issue by [issueId] and checks its
     * [IssueEntity.fullyDownloaded] flag.
     *
     * @return `true` if the issue is fully downloaded, `false` otherwise.
     */
    suspend operator fun invoke(): Boolean {
        Timber.d("DB -> isIssueFullyDownloaded issueId: $issueId")

        // A missing issue comes back as null rather than throwing, which is why the next line
        // needs a fallback.
        val issue = database.issueDao.loadIssue(issueId) as app.article2.Issue?

        // An issue that does not exist counts as not fully downloaded, so callers never have to
        // tell "absent" apart from "incomplete".
        return issue?.isFullyDownloaded ?: false

    }

}
