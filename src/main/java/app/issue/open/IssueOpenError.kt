/*
 * Because the class is sealed, a when over IssueOpenError can be checked for all cases.
 * NoConnectionError and IssueNotAvailableError are singletons whose toString gives a short label.
 */
package app.issue.open

/**
 * Why an issue could not be opened, as IssueOpenController.showError shows it: no connection (the
 * offline info sheet), the issue is not available (a snackbar), or a message from the server
 * (OtherError, its text in a snackbar).
 */
sealed class IssueOpenError

/** The issue-details call found no connection (the host could not be resolved). */
object NoConnectionError : IssueOpenError() {
    override fun toString() = "NoConnection"
}

/** The server has no such issue (404) or gave no download urls for it. */
object IssueNotAvailableError : IssueOpenError() {
    override fun toString() = "IssueNotAvailable"
}
