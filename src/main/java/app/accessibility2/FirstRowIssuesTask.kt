/*
 * Stores loaded issues on the attached fragment and its adapter, redraws the whole list, then
 * hides the root view; with no view attached, nothing happens.
 */
package app.accessibility2

import timber.log.Timber
import at.apa.pdfwlclient.data.model.AccessibilityIssue

internal fun AccessibilityPresenter.updateFirstRowIssues(accessibilityIssues: List<AccessibilityIssue>) {
    Timber.d("Accessibility -> getIssuesForFirstCalviTraRow accessibilityIssues=$accessibilityIssues")
    view?.let { view ->
        val fragment = view as AccessibilityShelfFragment
        fragment.issues = accessibilityIssues
        fragment.adapter?.apply {
            issues = accessibilityIssues
            notifyDataSetChanged()
        }
    }

    view?.hideRootView()
}
