/*
 * Handles a click on the debug screen's status button by building a confirmation dialog on the
 * presenter's attached activity. The message depends on whether the shown issue was already
 * bought. Confirming hands the presenter, the button and the issue id to DebugDialogClickListener.
 */
package app.debuginfo

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.article2.Issue
import app.mvp.BaseActivity
import app.util.DismissClickListener
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity

/**
 * The debug screen's status button (app/widget/config/ClickDispatcher's kind 7, an R8 merge): asks
 * before the issue's active status is toggled on the backend (DebugDialogClickListener's kind 0).
 */
class StatusClickListener(val target: DebugInfoScreenActivity, val argument: Issue) : View.OnClickListener {
    override fun onClick(v: View?) {
        val `this` = target
        val issue = argument

        val presenter = `this`.debugInfoScreenPresenter
        val issueNumber = issue.id
        // False when the screen holds no issue response, so such an issue gets the plain message.
        val isPaid = `this`.issueResponse?.isAlreadyPurchased == true
        val deleteButton = `this`.binding.statusButton
        val view = presenter.view
        // The dialog is built only while the presenter still has a view attached.
        if (view != null) {
            // The attached view is cast to BaseActivity to serve as the dialog's context, so a
            // view of any other type throws here.
            val builder = AlertDialog.Builder(view as BaseActivity)
            if (isPaid) builder.setMessage(R.string.debuginfo_deletePaidIssue)
            else builder.setMessage(R.string.debuginfo_deleteIssue)
            // dialog is not cancelable
            builder.setCancelable(false)
            // The confirm action gets the presenter, the delete button and the issue id;
            // cancel just dismisses.
            builder.setPositiveButton(R.string.debuginfo_deleteOk, DebugDialogClickListener(presenter, deleteButton, issueNumber, 0))
                .setNegativeButton(R.string.debuginfo_deleteCancel, DismissClickListener(2))
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }
}
