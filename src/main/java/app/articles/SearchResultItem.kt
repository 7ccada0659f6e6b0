/*
 * Receives the list's visible items on each layout change and matches the first visible item's key
 * against the section chip ids. A match becomes the selected search-result chip and is also
 * reported through selectedSection.
 */
package app.articles

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// While the user scrolls, selects the chip of the section shown at the top of the list
class SearchResultItemCollector(
    private val listState: LazyListState,
    private val viewState: Ready,
    private val hasSelectedArticle: MutableState<Boolean>,
    private val selectedSection: (section: Section) -> Unit,
    private val selectedSearchResultSection: MutableState<SectionChip>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        val firstVisibleItem = value.getOrNull(0)
        // Nothing changes while an article is selected or the list is at rest, so only a running
        // scroll can move the selection.
        if (!hasSelectedArticle.value && listState.isScrollInProgress) {
            val chip = viewState.sectionChips.firstOrNull { it.id == firstVisibleItem?.key }
            if (chip != null) {
                selectedSearchResultSection.value = chip
                selectedSection(chip.model)
            }
        }
    }
}
