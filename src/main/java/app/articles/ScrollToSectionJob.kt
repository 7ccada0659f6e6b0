package app.articles

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class ScrollToSectionJob(private val viewState: ReadyState, private val sectionId: String, private val listState: LazyListState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An unknown id yields -1, which is passed straight on to the scroll call.
        val index = viewState.sectionIndex(sectionId)
        listState.scrollToItem(index)
    }
}
