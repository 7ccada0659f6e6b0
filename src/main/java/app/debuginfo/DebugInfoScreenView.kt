/*
 * Declares the callbacks the presenter drives while loading: progress on and off around the
 * lookup, then the issue with its optional URL, or a text message.
 */
package app.debuginfo

import app.article2.Issue

/**
 * What DebugInfoScreenPresenter calls on its screen (DebugInfoScreenActivity): the progress, a
 * message and the loaded issue with the download URL of its content (null when none is stored).
 */
interface DebugInfoScreenView {
    fun showProgress()
    fun hideProgress()
    fun showMessage(message: String)
    fun showIssue(issue: Issue, downloadUrl: String?)
}
