/*
 * Builds a coroutine block that has the activity's presenter fetch header and resources for its
 * issue id.
 */
package app.accessibility2

import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import kotlinx.coroutines.CoroutineScope

public fun AccessibilityIssueActivity.loadHeaderAndResources(): suspend CoroutineScope.() -> Unit = {
    accessibilityIssuePresenter.fetchHeaderAndResources(issueId)
}
