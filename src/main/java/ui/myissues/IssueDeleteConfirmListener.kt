/*
 * Handles the confirm click by starting the issues' removal and updating the screen at once.
 */
package ui.myissues

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The yes of the my-issues delete confirm (app.util.DeleteConfirmListener's issue branch, moved
 * out as the bookmarks' kind 3 was): deletes the selected issues, ends the action mode and takes
 * their tiles out of the grid.
 */
class IssueDeleteConfirmListener(
    private val fragment: MyIssuesFragment,
    private val selectedIssues: ArrayList<String>,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The removal runs in the fragment's lifecycleScope, so it is cancelled if the fragment is
        // destroyed before it ends.
        fragment.lifecycleScope.launch {
            removeIssues(fragment, selectedIssues)
        }

        dialog.dismiss()

        // actionMode is null when no selection mode is open, and finish is then skipped.
        fragment.actionMode?.finish()

        // As with bookmarks, the adapter and empty state change before the deletion completes.
        fragment.adapter.removeItems(selectedIssues)
        fragment.updateEmptyState()
    }
}
