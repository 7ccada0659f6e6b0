package app.bookmarks

import app.events.IsReadableEvent
import app.events.EventBus
import app.dispatch3.BookmarkReadCollector
import kotlinx.coroutines.CoroutineScope

/**
 * Collects [BookmarkResponse] events from the [EventBus] for the bookmarks presenter.
 */
class BookmarkLoadCoroutine(
    val descriptor: BookmarksRepository
) : suspend (CoroutineScope) -> Unit {

    /**
     * Registers the collector and returns; events reach the repository through BookmarkReadCollector,
     * kind 12.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.subscribe<IsReadableEvent>(BookmarkReadCollector(descriptor))
    }
}
