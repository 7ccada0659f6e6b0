/*
 * Forwards flow events to the article reader activity behind the presenter. Progress events update
 * or hide this issue's loading indicator. Close events end the reader only for this issue.
 * Section-ready events rebind the adapter pages that belong to the finished section. Each branch
 * looks up the view again when an event arrives, so events that come in after the view is gone
 * change nothing.
 */
package app.prirolix

import app.events.IssueEvent
import app.events.CloseIssueEvent
import app.events.PageProgressState
import app.events.SectionReadyEvent
import timber.log.Timber
import app.util.logDebug
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * kind 0 expects PageProgressState events; any other kind expects IssueEvent, and a wrong type
 * throws ClassCastException. A null view, such as a detached activity, makes every branch a no-op.
 */
class ArticleEventCollector(
    val issueId: String,
    val presenter: ArticleReaderPresenter,
    val kind: Int
) : FlowCollector<Any> {
    
    override suspend fun emit(event: Any) {
        when(kind) {
            0 -> {
                val pageProgressState = event as PageProgressState
                // Example: progressByIssue = {issueId: 0.4} sets the progress to 0.4; a map
                // without this issue hides the indicator, and a key whose value is null sets 0.
                if (pageProgressState.progressByIssue.containsKey(issueId)) {
                    (presenter.view as ArticleReaderActivity?)?.setLoadingProgress(
                        pageProgressState.progressByIssue[issueId]?.progress ?: 0f
                    )
                } else {
                    (presenter.view as ArticleReaderActivity?)?.hideLoadingProgress()
                }
            }
            else -> {
                val event = event as IssueEvent
                // Only these two IssueEvent types are handled; any other IssueEvent is ignored.
                if (event is CloseIssueEvent) {
                    Timber.i("ArticleReader ($issueId) -> Presenter -> IssueEvent -> CloseIssue event: $event")
                    // Close events for other issues are logged but not acted on.
                    if (issueId == event.issueId) {
                        (presenter.view as ArticleReaderActivity?)?.closeArticleReader("")
                    }
                } else if (event is SectionReadyEvent) {
                    Timber.i("ArticleReader ($issueId) -> Presenter -> IssueEvent -> SectionReady event: $event")
                    val sectionId = event.sectionId
                    val activity = presenter.view as ArticleReaderActivity?
                    if (activity != null) {
                        Timber.i("ArticleReader (${activity.issueId}) -> notifySectionDownload(sectionId: $sectionId)")

                        val articleAdapter = activity.articleAdapter
                        if (articleAdapter != null) {
                            // A null sectionId becomes "", which matches only items whose section
                            // id is "".
                            val section = sectionId ?: ""
                            // Collects the positions of the matching items: sections [A, B, A]
                            // with section A give [0, 2].
                            val toList = articleAdapter.items.withIndex().filter { it -> it.value.section.id == section }.map { it.index }.toList()
                            Timber.d("ArticleReader (${articleAdapter.issueId}) -> notifySectionDownload(sectionId: $section)")
                            toList.forEach { index ->
                                Timber.d("ArticleReader (${articleAdapter.issueId}) -> notifySectionDownload - refreshing page with index $index")
                                // Rebinding a position runs onBindViewHolder again, which checks
                                // the HTML file again and now loads it if the download created it.
                                articleAdapter.notifyItemChanged(index)

                            }
                        }
                    }
                }
            }
        }

    }
}
