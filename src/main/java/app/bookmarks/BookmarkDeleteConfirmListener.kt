/*
 * Handles the yes of the delete confirm dialog. The deletion is launched on the fragment's
 * lifecycle scope, then the dialog closes and the action mode ends. The adapter then drops every
 * row whose id belongs to a selected bookmark, and the empty view is refreshed.
 */
package app.bookmarks

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.push.BookmarkItem
import kotlinx.coroutines.launch

/**
 * The yes of the bookmarks' delete confirm (app.util.DeleteConfirmListener's kind 3, moved out): deletes the selected
 * bookmarks, ends the action mode and takes their rows out of the list.
 */
class BookmarkDeleteConfirmListener(
    private val fragment: BookmarksFragment,
    private val selectedBookmarks: ArrayList<BookmarkItem>,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Deletion runs in the fragment's lifecycleScope, but the list below is updated at
        // once, without waiting for it to finish.
        fragment.lifecycleScope.launch {
            fragment.deleteSelectedBookmarks(selectedBookmarks)
        }

        dialog.dismiss()

        fragment.actionMode?.finish()

        val adapter = fragment.bookmarksAdapter
        // Matching by id removes a row even when it holds another instance of a selected bookmark;
        // every adapter item must be a BookmarkItem, or the cast below throws.
        val selIds = selectedBookmarks.map { it.id }
        // Walking backwards keeps the indices of unvisited rows valid when removeAt shifts
        // later entries; rows that are kept are only refreshed.
        for (i in (adapter.items.size - 1) downTo 0) {
            if (selIds.contains((adapter.items[i] as BookmarkItem).id)) {
                adapter.items.removeAt(i)
                adapter.notifyItemRemoved(i)
            } else {
                adapter.notifyItemChanged(i)
            }
        }
        // This runs after the loop, so the empty view sees the final item count.
        fragment.updateEmptyView()
    }
}
