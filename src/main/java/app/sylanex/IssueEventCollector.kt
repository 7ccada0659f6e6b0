/*
 * Reacts to issue events for the reader screen. It closes the reader when a close event names this
 * issue, re-checks a page once it becomes ready, and shows a download-failure dialog. Each branch
 * reaches the screen by casting presenter.view to PDFReaderActivity, so a null view leaves only
 * the log line. The failure branch uses the activity's paused flag as a gate. The flag is set when
 * the dialog opens and is cleared on cancel, which also resumes the download from the worker.
 */
package app.sylanex

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.events.IssueEvent
import app.events.CloseIssueEvent
import app.events.PageReadyEvent
import app.events.PdfDownloadFailedEvent
import timber.log.Timber
import app.util.DismissClickListener
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import com.radaee.pdf.SuperDoc

class IssueEventCollector(private val issueId: String, private val presenter: PdfPresenter) : FlowCollector<IssueEvent> {
    override suspend fun emit(value: IssueEvent) {
        when(value) {
            is CloseIssueEvent -> {
                Timber.d("PDF (${issueId}) -> Presenter -> IssueEvent -> collect CloseIssue event:${value}")
                // Close events for other issues are ignored.
                if (issueId == value.issueId) {
                    val activity  = presenter.view as PDFReaderActivity?
                    activity?.closeReader()
                }
            }
            is PageReadyEvent -> {
                Timber.d("PDF (${issueId}) -> Presenter -> IssueEvent -> collect PageReady event: ${value}")
                val activity  = presenter.view as PDFReaderActivity?
                activity?.let {
                    // The page id is mapped to its position in the open document, and the check
                    // below depends on that index.
                    val pageIndex = it.indexOfPage(value.pageId)
                    Timber.d("PDF (${it.issueId}) -> IssueEvent -> PageReady notifyPageDownload: pageId=${value.pageId}, pageIndex=$pageIndex")
                    // A negative page index, or no open document, skips the reload.
                    if (pageIndex >= 0 && it.document != null) {
                        // Runs the page check in the activity's lifecycle scope. It passes a copy
                        // of the page list, the page's marked state and the layout's current
                        // width.
                        it.lifecycleScope.launch { presenter.checkPageInitialization(it.issueId, value.pageId, it.document as SuperDoc, it.binding.pdfGlLayout, it.pages.toMutableList(), pageIndex, PDFReaderActivity.isPageMarked(it, value.pageId), it.binding.pdfGlLayout.width) }
                    }
                }
            }
            is PdfDownloadFailedEvent -> {
                Timber.d("PDF (${issueId}) -> Presenter -> IssueEvent -> collect PDFDownloadFailed event: $value")
                val activity  = presenter.view as PDFReaderActivity?
                activity?.let {
                    Timber.d("PDF (${it.issueId}) -> onPDFDownloadFailed")
                    // While paused is true, further failure events show no new dialog, so they do
                    // not stack.
                    if (!it.paused) {
                        val builder = AlertDialog.Builder(it, R.style.AlertDialog_Red)
                        builder.setMessage(it.getText(R.string.pdf_download_failed_dialog_message))
                        builder.setTitle(R.string.default_dialog_title)
                        builder.setPositiveButton(R.string.ok_button, DismissClickListener(0))
                        // On cancel, the gate is reopened and the download restarts from the
                        // worker in the activity's scope.
                        builder.setOnCancelListener { _ -> it.paused = false; it.lifecycleScope.launch { it.issueLoader.resumeDownloadFromWorker(it.issueId) } }
                        builder.create().show()
                        // Set after showing, so it stays true until the cancel listener clears it.
                        it.paused = true
                    }
                }
            }
            else -> Timber.v("PDF (${issueId}) -> Presenter -> IssueEvent -> not for the reader: $value")
        }
    }
}
