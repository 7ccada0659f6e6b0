/*
 * An issue-open error carrying a free-text message, which toString prints.
 */
package app.issue.open

data class OtherError(val message: String) : IssueOpenError() {
    override fun toString() = "Other(message=$message)"
}
