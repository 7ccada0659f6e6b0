/*
 * Reacts to a dialog button click by running the action that kind selects. Kind 1 starts a login,
 * kind 2 opens an update link, kind 3 deletes the selected bookmarks, and any other kind removes
 * the selected issues. In both removal branches the deletion coroutine runs on the fragment's
 * lifecycleScope. The fragment's list is updated at once, without waiting for that coroutine.
 */
package app.util

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.bookmarks.BookmarksFragment
import app.bookmarks.DeleteSelectedBookmarksCoroutine
import app.model.api.AboCredentials
import app.model.api.ClientUpdateInfo
import app.push.BookmarkItem
import app.settings.AboLoginManager
import app.settings.LoginCoroutine
import at.apa.pdfwlclient.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.myissues.MyIssueItem
import ui.myissues.MyIssuesFragment
import ui.myissues.RemoveIssuesCoroutine
import java.io.File

// kind selects the dialog action; target and payload are the objects that action works on
class DeleteConfirmListener(
    val kind: Int,
    val target: Any,
    val payload: Any
) : DialogInterface.OnClickListener {

    /**
     * Kind 0 (share a file) is FileUtil's ShareFileClickListener.
     * Each branch returns, so kinds other than 1 to 3 fall through to the issue-removal branch,
     * where target must be a MyIssuesFragment and payload a list of MyIssueItem.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 1) {
            val authHandler = target as AboLoginManager
            val acct = payload as AboCredentials
            // The login runs on a new scope that is not tied to any lifecycle, so it keeps running
            // after the dialog is dismissed.
            CoroutineScope(Dispatchers.IO).launch {
                LoginCoroutine(authHandler, acct).execute()
            }
            dialog.dismiss()
            return
        }
        if (kind == 2) {
            val info = target as ClientUpdateInfo
            val builder = payload as AlertDialog.Builder
            // A non-empty updateUrl wins. Otherwise a store URI is built from a resource string
            // plus a suffix picked by package name: a package ending in "_test" takes the test
            // suffix, and with no context or resources the suffix is empty.
            val updateUri = if (info.updateUrl != null && info.updateUrl!!.isNotEmpty()) {
                info.updateUrl?.let { Uri.parse(it) }
            } else {
                val context = builder.context
                val uriSuffix = if (context != null && context.packageName?.endsWith("_test") == true) {
                    context.resources.getString(R.string.store_uri_app_suffix_test)
                } else if (context != null) {
                    context.resources?.getString(R.string.store_uri_app_suffix) ?: ""
                } else {
                    ""
                }
                Uri.parse(builder.context.resources.getString(2131952974) + uriSuffix)
            }
            builder.context.startActivity(Intent(Intent.ACTION_VIEW, updateUri))
            return
        }
        if (kind == 3) {
            val activity = target as BookmarksFragment
            val selectedBookmarksArg = payload as ArrayList<BookmarkItem>

            // Because deletion runs on the fragment's lifecycleScope, it is cancelled if the
            // fragment's lifecycle ends; the adapter below changes right away.
            activity.lifecycleScope.launch {
                DeleteSelectedBookmarksCoroutine(activity, selectedBookmarksArg).execute()
            }

            dialog.dismiss()

            activity.actionMode?.a()

            val adapter = activity.bookmarksAdapter
            // Selected bookmarks are matched to adapter items by id, not by object identity.
            val selIds = selectedBookmarksArg.map { it.id }
            // Walking from the last index down keeps the lower indices valid while items are
            // removed. For example, with items [A, B, C] and only B selected: C is notified as
            // changed at 2, B is removed at 1, and A is changed at 0.
            for (i in (adapter.items.size - 1) downTo 0) {
                if (selIds.contains(adapter.items[i].id)) {
                    adapter.items.removeAt(i)
                    adapter.notifyItemRemoved(i)
                } else {
                    adapter.notifyItemChanged(i)
                }
            }
            activity.updateEmptyView()
            return
        }

        val activity2 = target as MyIssuesFragment
        val selectedIssuesArg = payload as ArrayList<MyIssueItem>

        activity2.lifecycleScope.launch {
            RemoveIssuesCoroutine(activity2, selectedIssuesArg).execute()
        }

        dialog.dismiss()

        activity2.actionMode?.a()

        // As with bookmarks, the adapter drops the selected issues immediately while
        // RemoveIssuesCoroutine runs.
        activity2.getAdapter().removeItems(selectedIssuesArg)
        activity2.updateEmptyState()
    }
}
