/*
 * Asks the presenter to load the activity's issue by its id.
 */
package app.sylanex

import at.apa.pdfwlclient.pdfreader.PDFReaderActivity

private suspend fun loadIssueState(activity: PDFReaderActivity) {
    activity.presenter.loadIssue(activity.issueId)
}
