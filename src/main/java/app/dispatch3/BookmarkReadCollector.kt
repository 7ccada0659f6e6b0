/*
 * On each IsReadableEvent, finds the bookmarks list shown for the repository and marks every
 * bookmark of that issue read, redrawing each changed row. target must be a BookmarksRepository,
 * each value an IsReadableEvent and an attached view a BookmarksFragment, or the casts throw.
 */
package app.dispatch3

import app.events.IsReadableEvent
import app.events.IssueEvent
import timber.log.Timber
import app.push.BookmarkItem
import app.bookmarks.BookmarksFragment
import app.bookmarks.BookmarksRepository
import app.bookmarks.BookmarksView
import kotlinx.coroutines.flow.FlowCollector

/**
 * Marks the bookmarks of an issue read once it is readable (BookmarksRepository). Kind 12 of the collectors R8 merged into CollectorAdapter.
 */
class BookmarkReadCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val event = value as IsReadableEvent
        val repository = target as BookmarksRepository
        Timber.d("IssueEvent.IsReadable -> (BookmarksPresenter) issueId=${event.issue.id}")
        // Nothing happens when the repository has no view attached.
        val bookmarksView = repository.view as BookmarksView?
        if (bookmarksView != null) {
            val issueId = event.issue.id
            val fragment = bookmarksView as BookmarksFragment
            val adapter = fragment.bookmarksAdapter
            // Every matching bookmark is marked read and refreshed, not only the first; an
            // empty list runs no iterations, since 0..-1 is empty.
            for (i in 0..adapter.items.size - 1) {
                // Rows match on issueId alone, so all bookmarks of the issue change; the flag is
                // set on the stored item, so the redraw of that position shows it.
                if ((adapter.items[i] as BookmarkItem).issueId == issueId) {
                    (adapter.items[i] as BookmarkItem).isRead = true
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }
}
