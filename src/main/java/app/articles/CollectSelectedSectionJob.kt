/*
 * Runs as a suspend job in a coroutine scope. It turns the list's visible-item layout into a flow
 * and hands each emission to SearchResultItemCollector, which keeps the selected section chip in
 * step with the scroll position.
 */
package app.articles

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

class CollectSelectedSectionJob(private val listState: LazyListState, private val viewState: Ready, private val hasSelectedArticle: MutableState<Boolean>, private val selectedSection: (section: Section) -> Unit, private val selectedSearchResultSection: MutableState<SectionChip>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // snapshotFlow emits again whenever the visible items change, and collect suspends until
        // the calling coroutine is cancelled.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect(
                SearchResultItemCollector(
                    listState,
                    viewState,
                    hasSelectedArticle,
                    selectedSection,
                    selectedSearchResultSection
                )
            )
    }
}
