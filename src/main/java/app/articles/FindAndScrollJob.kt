/*
 * Animates the chip row so the selected chip comes into view, matching chips by id; a chip missing
 * from the list gives index -1 and nothing scrolls.
 */
package app.articles

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class FindAndScrollJob(val sectionChips: List<SectionChip>, val listState: LazyListState, val selectedChip: SectionChip) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val index = sectionChips.indexOfFirst { it.id == selectedChip.id }
        if (index > -1) {
            listState.animateScrollToItem(index)
        }
    }
}
