/*
 * Exposes what a presenter reads and writes on the shelf. issues is mutable and adapter may be
 * null. The rest shows or hides the root view and shows a message.
 */
package app.accessibility2

import at.apa.pdfwlclient.data.model.AccessibilityIssue

/**
 * The accessible shelf tab as [AccessibilityPresenter] sees it (declared nowhere else): its issue
 * list and the list's adapter, the progress view and messages of the base fragment.
 */
interface AccessibilityShelfView {
    var issues: List<AccessibilityIssue>
    val adapter: AccessibilityIssueAdapter?
    fun showRootView()
    fun hideRootView()
    fun showMessage(message: String)
}
