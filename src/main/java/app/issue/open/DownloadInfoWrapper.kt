package app.issue.open

import app.model.api.IssueDetailsResponseWrapper

/**
 * Wrapper for [IssueDownloadManager.download]
 *
 * Wraps issueDetailsResponseWrapper and fromBackgroundPush.
 */
data class DownloadInfoWrapper(
    val issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
    val fromBackgroundPush: Boolean
)
