/*
 * Opens the issue bottom sheet for a tapped bookmark with the BOOKMARK source, its title and id
 * when the view is a BookmarksFragment, then calls hideRootView on any attached view.
 */
package app.bookmarks

import app.issue.IssueBottomSheetFragment
import app.issue.SearchSource
import app.model.api.IssueResponse
import app.push.BookmarkItem

internal suspend fun showBookmarkDialog(
    presenter: BookmarksRepository,
    issueResponse: IssueResponse,
    bookmarkItem: BookmarkItem,
) {
    (presenter.view as BookmarksFragment?)?.run {
        IssueBottomSheetFragment.newInstance(
            SearchSource.BOOKMARK,
            issueResponse,
            bookmarkItem.title,
            null,
            bookmarkItem.id,
            -1
        ).showBottomSheet(requireActivity().supportFragmentManager)
    }
    presenter.view?.hideRootView()
}
