/*
 * Jumps the article list to the header of the section chosen in the search-result chips. The
 * target index is offset by the rows placed before the first section, and the stored scroll offset
 * is applied on top. The shouldScrollToSearchResult flag is raised only around the jump.
 */
package app.articles

import timber.log.Timber

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ScrollToIndexJob(private val viewState: Ready, private val listState: LazyListState, private val selectedSearchResultSection: MutableState<SectionChip>, private val shouldScrollToSearchResult: MutableState<Boolean>, private val scrollState: MutableIntState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // items placed before the first section: two when the issue logo is shown, else one
        val headerCount = if (viewState.issueLogo != null) 2 else 1
        val sectionIndex = viewState.sectionIndex(selectedSearchResultSection.value.id)
        // For example, sectionIndex 5 with the logo shown gives item 7.
        val scrollIndex = sectionIndex + headerCount
        val itemsCount = listState.layoutInfo.totalItemsCount
        Timber.d("ArticleTiles -> scrollIndex: $scrollIndex, items count: $itemsCount")
        // An unknown section id returns here after logging, leaving both the flag and the list
        // position unchanged.
        if (sectionIndex == -1) {
            return
        }
        shouldScrollToSearchResult.value = true
        // The stored scrollState value is passed negated as the pixel offset from the item's
        // start.
        listState.scrollToItem(scrollIndex, -scrollState.intValue)
        shouldScrollToSearchResult.value = false
    }
}
