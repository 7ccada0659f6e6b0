/*
 * Dialog button listener that runs one of several stored actions, chosen by an integer id. The
 * constructor pairs the id with an untyped target. onClick casts that target to the type the id
 * expects, then invokes it. Ids without a branch do nothing.
 */
package app.util

import android.content.DialogInterface
import app.api.hashing.Action
import app.common.MainBaseFragment
import app.issue.open.ClickAction2
import app.issue.open.ClickAction3
import app.issue.open.StateUpdater
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import actions.DialogAction
import app.mvp.BaseFragment
import tasks.SpeakTask

/**
 * The meaning of action depends on actionId. A type that does not match throws ClassCastException
 * when the click happens. The other ids (11: cancel and close the task) are FinishTaskClickListener.
 */
class ActionClickListener(private val actionId: Int, private val action: Any ) : DialogInterface.OnClickListener {
    /**
     * Most branches leave the dialog open. Only id 9 dismisses it, and id 1 passes the dialog on
     * to the task.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionId) {
            1 -> {
                // The smart cast lets the fragment's executor run a SpeakTask with the fixed
                // argument 28, the dialog and the fragment.
                action as BaseFragment
                (action).executor.submit(SpeakTask(28, dialog, action))
            }
            0 -> {
                action as (() -> Unit?)
                action.invoke()
            }
            2 -> {
                action as StateUpdater
                action.invoke()
            }
            3 -> {
                action as ClickAction2
                action.invoke()
            }
            4 -> {
                action as Action
                action.invoke()
            }
            5 -> {
                action as ClickAction3
                action.invoke()
            }
            6 -> {
                action as ClickAction3
                action.invoke()
            }
            7 -> {
                action as Action
                action.invoke()
            }
            8 -> {
                action as DialogAction
                action.invoke()
            }
            9 -> {
                action as MainBaseFragment
                // Dismissal comes first. If the fragment's activity is not a MainActivity, the
                // safe cast gives null and no navigation happens.
                dialog.dismiss()
                (action.requireActivity() as? MainActivity)?.navigateToLiveContent(null, null)
            }
            10 -> {
                action as PDFReaderActivity
                action.closeReader()
            }
        }
    }
}
