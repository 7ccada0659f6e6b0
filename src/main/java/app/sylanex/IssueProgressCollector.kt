/*
 * Shows one issue's download progress on the reader's loading bar. A state is ignored unless it
 * has an entry for this issue and the presenter has a view, and a missing progress value counts as
 * 0. At 100 or more, the bar is hidden and the current issue is marked fully downloaded. Below
 * that, the bar is made visible and animated.
 */
package app.sylanex

import android.view.View
import app.events.PageProgressState
import timber.log.Timber
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.views.AnimatedProgressBar
import kotlinx.coroutines.flow.FlowCollector

class IssueProgressCollector(private val issueId: String, private val presenter: PdfPresenter) : FlowCollector<PageProgressState> {
    override suspend fun emit(value: PageProgressState) {
        if (value.progressByIssue.containsKey(issueId)) {
            val view = presenter.view
            if (view != null) {
                val progress = value.progressByIssue[issueId]?.progress ?: 0.0f
                val activity = view as PDFReaderActivity
                Timber.d("PDF (${activity.issueId}) -> setLoadingProgress: $progress")
                if (progress >= 100.0f) {
                    (activity.binding.loadingProgress as AnimatedProgressBar).visibility = View.GONE
                    activity.currentIssue?.isFullyDownloaded = true
                } else {
                    // Visibility is only written when it changes.
                    if ((activity.binding.loadingProgress as AnimatedProgressBar).visibility != View.VISIBLE) {
                        (activity.binding.loadingProgress as AnimatedProgressBar).visibility = View.VISIBLE
                    }
                    // the bar's scale is ten times the percentage
                    (activity.binding.loadingProgress as AnimatedProgressBar).setAnimatedProgress(progress.toInt() * 10)
                }
            }
        }
    }
}
