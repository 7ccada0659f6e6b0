/*
 * Handles a SubmutationsDialog button, with behavior chosen by an integer action code. Codes 0 and
 * 1 just dismiss the dialog. Any other code opens the dialog's main issue from its parent fragment
 * and then dismisses.
 */
package app.ui.dialogs

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.common.MainBaseFragment
import app.common.openIssueFromEntryCoroutine
import kotlinx.coroutines.launch

public class DialogClickListener(private val dialog: SubmutationsDialog, private val action: Int) : View.OnClickListener {

    public override fun onClick(v: View) {
        when (action) {
            0 -> dialog.dismiss()
            1 -> dialog.dismiss()
            else -> {
                // The cast throws ClassCastException if the parent fragment is not a
                // MainBaseFragment.
                val fragment = dialog.parentFragment as MainBaseFragment
                val mainIssue = dialog.mainIssue
                if (mainIssue != null) {
                    // Runs in the parent fragment's lifecycleScope rather than the dialog's, so
                    // dismissing the dialog below does not cancel it.
                    fragment.lifecycleScope.launch { fragment.openIssueFromEntryCoroutine(mainIssue) }
                }
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
