/*
 * Runs the contextual action bar for selecting issues in MyIssuesFragment, with a delete item and
 * a select-all item that read and rewrite the fragment's selectedItems, allSelected and adapter
 * directly. The fragment links itself through startActionMode, which sets the fragment field after
 * the mode is created and then calls updateSelectionCount to retitle the bar and enable or grey
 * out delete. Delete gathers the selected issue ids and acts only after the user confirms a
 * dialog. When the mode ends, the selection is cleared, the fragment is unlinked and the parent
 * PersonalFragment is told the mode is off.
 */
package ui.myissues

import android.app.AlertDialog
import android.content.Context
import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.util.DismissClickListener
import app.util.ViewHelper
import app.util.logDebug
import at.apa.pdfwlclient.R
import timber.log.Timber
import personal.PersonalFragment

class MyIssuesActionModeCallback(
    private val context: Context,
    viewHelper: ViewHelper
) : ActionMode.Callback {

    /**
     * Set by startActionMode and cleared when the mode ends; while null, the delete and select-all
     * clicks do nothing.
     */
    var fragment: MyIssuesFragment? = null
    private val viewHelper: ViewHelper = viewHelper
    /**
     * Both are captured in onCreateActionMode; until then setDeleteEnabled and
     * updateSelectionCount are no-ops.
     */
    var menu: Menu? = null
    var actionMode: ActionMode? = null

    override fun onPrepareActionMode(actionMode: ActionMode?, menu: Menu): Boolean {
        return true
    }

    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        this.actionMode = actionMode
        this.menu = menu
        actionMode.menuInflater.inflate(R.menu.main_cab_single, menu)

        // Tint icons
        val color = context.getColor(R.color.primary_icon)
        ViewHelper.tintDrawable(menu.findItem(R.id.cab_action_item_delete).icon, color)
        ViewHelper.tintDrawable(menu.findItem(R.id.cab_action_item_select_all).icon, color)
        return true
    }

    override fun onActionItemClicked(actionMode: ActionMode?, menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        if (id == R.id.cab_action_item_delete) {
            fragment?.let { f ->
                Timber.d("deleteSelectedIssues")
                // selectedItems is keyed by adapter position and holds only selected entries, so
                // selections {1, 4} give the ids of issues[1] and issues[4].
                val issues = ArrayList<String>()
                val size = f.selectedItems.size()
                for (i in 0 until size) {
                    val keyAt = f.selectedItems.keyAt(i)
                    issues.add(f.adapter.issues[keyAt].issueId)
                }
                // Nothing is removed here; the ids go to IssueDeleteConfirmListener, which runs
                // only if the user taps OK.
                AlertDialog.Builder(f.activity, R.style.AlertDialogTheme)
                    .setMessage(f.getString(R.string.cab_delete_confirm))
                    .setPositiveButton(R.string.ok, IssueDeleteConfirmListener(f, issues))
                    .setNegativeButton(R.string.cancel, DismissClickListener(10))
                    .create().show()
                return false
            }
        } else if (id == R.id.cab_action_item_select_all) {
            fragment?.let { f ->
                Timber.d("toggleAllSelection")
                // The first press replaces the selection with every position and redraws with the
                // "selected" payload 2; the next press empties it and redraws with the
                // "deselected" payload 3.
                if (!f.allSelected) {
                    f.allSelected = true
                    f.selectedItems = SparseBooleanArray()
                    val size = f.adapter.issues.size
                    for (i in 0 until size) {
                        f.selectedItems.put(i, true)
                    }
                    f.adapter.notifyItemRangeChanged(0, f.adapter.issues.size, 2)
                } else {
                    f.allSelected = false
                    f.selectedItems = SparseBooleanArray()
                    f.adapter.notifyItemRangeChanged(0, f.adapter.issues.size, 3)
                }
                // After a clear the count is 0, which blanks the title and disables delete.
                f.myIssuesActionModeCallback.updateSelectionCount(f.selectedItems.size())
            }
        }
        return false
    }

    override fun onDestroyActionMode(actionMode: ActionMode) {
        Timber.i("## onDestroyActionMode MyIssuesActionModeCallback")
        // Clearing the back reference stops later menu clicks from touching a fragment that has
        // left selection mode.
        fragment?.let { f ->
            Timber.d("## onFinishedActionMode, MAIN_MY_ISSUES, " + f.logTag)
            f.actionMode = null
            f.myIssuesActionModeCallback.fragment = null
            f.selectedItems = SparseBooleanArray()
            f.adapter.notifyDataSetChanged()
            f.updateEmptyState()
            // The cast throws if the fragment has no PersonalFragment parent.
            val parent = f.parentFragment as PersonalFragment
            parent.setActionModeActive(false)
        }
    }

    /**
     * Enables the delete item and tints its icon to match, for example the disabled colour when
     * the count drops to 0.
     */
    fun setDeleteEnabled(enabled: Boolean) {
        var color: Int = -1
        if (enabled) {
            color = context.getColor(R.color.primary_icon)
        } else {
            color = context.getColor(R.color.primary_icon_disabled)
        }
        menu?.let { m ->
            val menuItem = m.findItem(R.id.cab_action_item_delete)
            menuItem.isEnabled = enabled
            ViewHelper.tintDrawable(menuItem.icon, color)
        }
    }

    /**
     * A count of 3 gives "3 " followed by the cab_header_item_up_to string as the title.
     */
    fun updateSelectionCount(count: Int) {
        actionMode?.let { mode ->
            if (count == 0) {
                mode.title = ""
                setDeleteEnabled(false)
            } else {
                mode.title = count.toString() + " " + fragment?.requireActivity()?.resources?.getString(R.string.cab_header_item_up_to)
                setDeleteEnabled(true)
            }
        }
    }
}
