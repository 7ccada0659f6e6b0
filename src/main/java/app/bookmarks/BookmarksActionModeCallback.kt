/*
 * Runs the contextual action bar for selecting bookmarks. onCreateActionMode keeps the mode and
 * menu so that later title and delete-button updates can reach them. Remove collects the selected
 * BookmarkItems and asks for confirmation. Select-all switches between marking every row and
 * clearing the selection. onDestroyActionMode resets the fragment's selection and detaches the
 * fragment from this callback.
 */
package app.bookmarks

import timber.log.Timber

import android.app.AlertDialog
import android.content.Context
import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.R
import personal.PersonalFragment
import app.push.BookmarkItem
import app.util.DismissClickListener
import app.util.ViewHelper
import app.util.logDebug

class BookmarksActionModeCallback(
    private val context: Context,
    viewHelper: ViewHelper
): ActionMode.Callback {

    /**
     * Both stay null until onCreateActionMode runs, so the update methods do nothing before then.
     */
    var menu: Menu? = null
    var actionMode: ActionMode? = null
    var fragment: BookmarksFragment? = null

    /**
     * With 3 selected, the title is "3 " followed by the items_selected text and delete is
     * enabled; with 0, the title is blank and delete is disabled.
     */
    fun updateSelectionTitle(selectedCount: Int) {
        actionMode?.apply {
            when (selectedCount) {
                0 -> {
                    title = ""
                    updateDeleteItem(false)
                }
                else -> {
                    title = "$selectedCount ${fragment?.requireActivity()?.resources?.getString(R.string.items_selected)}"
                    updateDeleteItem(true)
                }
            }
        }
    }

    fun updateDeleteItem(enabled: Boolean) {
        // The enabled and disabled states use different tints, so a disabled delete icon also
        // looks dimmed.
        val tintColor = if (enabled) context.getColor(R.color.actionbar_icon_color) else context.getColor(R.color.disabled_actionbar_icon_color)

        menu?.apply {
            val deleteMenuItem = findItem(R.id.action_bookmarks_remove)
            deleteMenuItem.isEnabled = enabled
            ViewHelper.tintDrawable(deleteMenuItem.icon, tintColor)
        }
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_bookmarks_remove -> {
                fragment?.apply {
                    Timber.d("deleteSelectedBookmarks")
                    // Each key in selectedPositions is an adapter position, and the item at that
                    // position must be a BookmarkItem or the cast throws.
                    val selectedBookmarks = ArrayList<BookmarkItem>()
                    for (i in 0 until selectedPositions.size()) {
                        val position = selectedPositions.keyAt(i)
                        selectedBookmarks.add(bookmarksAdapter.items[position] as BookmarkItem)
                    }
                    // Nothing is removed here; the collected items go to
                    // BookmarkDeleteConfirmListener, which is attached only to the positive
                    // button.
                    AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                        .setMessage(getString(R.string.confirm_remove_bookmarks))
                        .setPositiveButton(R.string.delete, BookmarkDeleteConfirmListener(this, selectedBookmarks))
                        .setNegativeButton(R.string.cancel, DismissClickListener(9))
                        .create().show()
                }
            }
            R.id.action_select_all -> {
                fragment?.apply {
                    Timber.logDebug("toggleAllSelection")
                    // syncPending acts as the select-all toggle. When it is false, every index is
                    // selected and payload 8 is sent, which the adapter binds as checked. When it
                    // is true, the selection is cleared and payload 9 is sent, which binds as
                    // unchecked.
                    if(!syncPending) {
                        syncPending = true
                        selectedPositions = SparseBooleanArray()
                        for (i in bookmarksAdapter.items.indices) {
                            selectedPositions.put(i, true)
                        }
                        bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.items.size, 8)
                    } else {
                        syncPending = false
                        selectedPositions = SparseBooleanArray()
                        bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.items.size, 9)
                    }
                    // The title and delete state follow the new count, for example 5 after
                    // selecting all of 5 items and 0 after clearing.
                    bookmarksActionModeCallback.updateSelectionTitle(selectedCount = selectedPositions.size())
                }
            }
        }
        // Returns false for every item, including the two handled above.
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        this.menu = menu

        // Both icons start with the enabled tint whatever the current selection is.
        mode.menuInflater.inflate(R.menu.bookmarks_action_menu, menu)
        val tintColor = context.getColor(R.color.actionbar_icon_color)

        menu.apply {
            ViewHelper.tintDrawable(findItem(R.id.action_bookmarks_remove).icon, tintColor)
            ViewHelper.tintDrawable(findItem(R.id.action_select_all).icon, tintColor)
        }
        // Returning true lets the action mode start.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        Timber.i("## onDestroyActionMode BookmarksActionModeCallback")
        (fragment as BookmarksFragment).apply {
            Timber.d("## onFinishedActionMode, MAIN_BOOKMARKS, ${logTag}")
            actionMode = null
            bookmarksActionModeCallback.fragment = null
            selectedPositions = SparseBooleanArray()
            bookmarksAdapter.notifyDataSetChanged()
            updateEmptyView()
            (parentFragment as PersonalFragment).setActionModeActive(false)
        }
    }
}
