package app.articles

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class ScrollToSectionJob(private val viewState: ReadyState, private val sectionId: String, private val listState: LazyListState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An unknown id yields -1, in which case no scroll is made.
        val index = viewState.sectionIndex(sectionId)
        if (index < 0) return
        listState.scrollToItem(index)
    }
}
