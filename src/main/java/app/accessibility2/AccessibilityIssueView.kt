/*
 * Declares the one callback through which the issue screen receives its built header and article
 * rows.
 */
package app.accessibility2

import app.accessibility2.model.AccessibilityUiData

/**
 * The accessible issue screen as [IssueDetailPresenter] sees it (declared nowhere else): it
 * receives the issue's header and article rows.
 */
interface AccessibilityIssueView {
    fun onAccessibilityIssueUiDataFetched(uiData: AccessibilityUiData)
}
