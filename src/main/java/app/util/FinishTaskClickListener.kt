/*
 * A dialog button listener that cancels its dialog and then finishes the activity it was built
 * with, taking the activity's task away with it.
 */
package app.util

import android.app.Activity
import android.content.DialogInterface

// The "no" of the start screen's forced-update dialog. R8 had merged it into ActionClickListener (its else branch,
// built with id 11) with the dialog actions of other screens; its body is moved here unchanged.
class FinishTaskClickListener(private val action: Any) : DialogInterface.OnClickListener {
    /**
     * action must be an Activity; otherwise the cast throws after the dialog has already been
     * cancelled.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is cancelled, not dismissed, so cancel listeners run before the task
        // is finished and removed.
        dialog.cancel()
        (action as Activity).finishAndRemoveTask()
    }
}
