/*
 * Three listeners are bound per row; each keeps the row's holder and position and reaches the
 * bookmarks fragment through the holder's callback. A card tap checks action mode, then local
 * availability, then connectivity. Depending on the first that applies, it toggles the selection,
 * opens the issue at the article in a coroutine, shows an offline snackbar, or starts a backend
 * lookup. A tap on the selection icon and any long press only toggle the row.
 */
package app.bookmarks

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.issue.open.CallingSource
import app.issue.open.IssueOpenMetaData
import app.mvp.BaseActivity
import app.push.BookmarkItem
import app.util.showFragmentSnackbarResource
import at.apa.pdfwlclient.R
import kotlinx.coroutines.launch

/**
 * A tap on a bookmark's card (the bookmarks' kind of the shared click dispatcher, moved out). Order matters: action
 * mode takes precedence over opening, and a bookmark whose issue is on the device opens even when offline. Otherwise
 * the issue is looked up on the backend (its sheet opens at the article), or, offline, a snackbar says it cannot.
 */
class BookmarkClickListener(
    private val holder: BookmarkViewHolder,
    private val position: Int,
    private val entry: BookmarkItem,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragment = holder.callback
        // Example: in action mode even an available bookmark only toggles. Outside it, an
        // available bookmark with issue id X opens X at its article with the bookmark source,
        // whatever the connection.
        when {
            fragment.hasActionMode() -> fragment.toggleSelection(position)
            // As the article: a bookmark also keeps its page, and the opener takes a requested page first.
            entry.available -> entry.issueId?.let { issueId ->
                val meta = IssueOpenMetaData(newsItemId = entry.articleId, callingSource = CallingSource.Bookmark)
                fragment.lifecycleScope.launch { fragment.openIssue(issueId, meta) }
            }
            // Reached only for a bookmark that is not on the device; requireActivity throws if the
            // fragment is detached.
            !(fragment.requireActivity() as BaseActivity).internetConnected ->
                fragment.showFragmentSnackbarResource(R.string.bookmark_offline_message).show()
            // With a null issueId nothing is looked up; the coroutine is bound to the fragment's lifecycle.
            else -> entry.issueId?.let { issueId ->
                fragment.lifecycleScope.launch { fragment.bookmarksPresenter.getIssueFromBackendById(issueId, entry) }
            }
        }
    }
}

/** A tap on a bookmark's selection icon (shown in action mode): selects or unselects the row. */
class BookmarkSelectClickListener(
    private val position: Int,
    private val holder: BookmarkViewHolder,
) : View.OnClickListener {

    /**
     * Unlike the card tap, this toggles without checking for action mode.
     */
    override fun onClick(view: View) {
        holder.callback.toggleSelection(position)
    }
}

/**
 * A long press on a bookmark's card (kind 0) or its selection icon (kind 1): selects the row, which starts the
 * action mode when it is not running yet. The press is consumed.
 */
class BookmarkLongClickListener(
    private val holder: BookmarkViewHolder,
    private val position: Int,
    private val kind: Int,
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        holder.callback.toggleSelection(position)
        return true
    }
}
