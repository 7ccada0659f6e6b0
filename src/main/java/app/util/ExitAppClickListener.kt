/*
 * A click listener that finishes every activity of its host's task and then terminates the whole
 * process.
 */
package app.util

import android.app.Activity
import android.view.View
import kotlin.system.exitProcess

// The "quit the app" action of the start screen's error snackbars. R8 had merged it into ClickDispatcher (kind 0)
// with the click listeners of a dozen screens and library views; its body is moved here unchanged.
class ExitAppClickListener(
    val target: Any
) : View.OnClickListener {

    /**
     * target must be an Activity: any other object makes the cast throw ClassCastException on the
     * first click, before anything is closed.
     */
    override fun onClick(v: View?) {
        // finishAffinity closes this task's activities before exitProcess(0) ends the process,
        // so nothing from the task remains on the back stack.
        val host = target as Activity; host.finishAffinity(); exitProcess(0)
    }
}
