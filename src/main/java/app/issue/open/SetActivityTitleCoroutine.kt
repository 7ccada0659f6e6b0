/*
 * Sets the issue activity title on the window and as its accessibility pane title. It returns null
 * and does nothing when the owner has no view or activity.
 */
package app.issue.open

import at.apa.pdfwlclient.R

class SetActivityTitleCoroutine(private val owner: IssueOpenHandler2) {
    operator fun invoke(): Unit? {
        with(owner) {
            val baseActivity = view?.activity ?: return null
            val title = baseActivity.getString(R.string.issue_activity_title)

            baseActivity.setTitle(title)
            baseActivity.window.decorView.rootView.accessibilityPaneTitle = title
        }
        return Unit
    }
}
