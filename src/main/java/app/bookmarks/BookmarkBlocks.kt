/*
 * Each class wraps one view step of the bookmarks repository and runs it through invoke. Every
 * step reaches the fragment by casting the repository's view to a nullable fragment, so a null
 * view skips the step. Three steps show the progress view, the failure step hides it and shows a
 * message, and the last reloads the list.
 */
package app.bookmarks

import at.apa.pdfwlclient.R
import timber.log.Timber

/*
 * The main-thread steps BookmarksRepository runs around its background work (declared nowhere
 * else): the ones before it show the page's root (progress) view, the ones after it hide it again.
 */

/** Before the bookmarked issue is looked up on the backend. */
class ReadIssueBlock(private val presenter: BookmarksRepository) {
    fun invoke() {
        (presenter.view as BookmarksFragment?)?.showRootView()
    }
}

/** Before the first (not pull-to-refresh) load of the local bookmarks. */
class LoadSyncBlock(private val presenter: BookmarksRepository) {
    fun invoke() {
        (presenter.view as BookmarksFragment?)?.showRootView()
    }
}

/** Before the selected bookmarks are deleted. */
class PrepareDeleteBlock(private val presenter: BookmarksRepository) {
    fun invoke() {
        (presenter.view as BookmarksFragment?)?.showRootView()
    }
}

/** The backend lookup of a bookmarked issue failed: hide the progress and tell the user. */
class ReportFailureBlock(private val error: Exception?, private val presenter: BookmarksRepository) {
    fun invoke() {
        // The error may be null; Timber then logs only the message.
        Timber.w(error, "Bookmarks -> getIssueFromBackendById failed")
        (presenter.view as BookmarksFragment?)?.run {
            hideRootView()
            showMessageResource(R.string.oops_something_went_wrong)
        }
    }
}

/**
 * The deletions and their local change time are stored: reload the list, which also syncs the
 * change to the server when sync is on.
 */
class PersistChangeTimeBlock(private val presenter: BookmarksRepository) {
    /**
     * Reloads the whole list rather than editing adapter rows, so the screen reflects what was
     * stored.
     */
    fun invoke() {
        (presenter.view as BookmarksFragment?)?.loadBookmarks(false)
    }
}
