/*
 * Every tap dismisses the sheet first. Kind 1 then sends GoToMyIssues through NavigationHolder,
 * and any other kind does nothing more.
 */
package ui.offlineinfo

import android.view.View
import app.events.GoToMyIssues
import app.events.NavigationHolder

/**
 * The buttons of the offline info sheet (RatingDialog): kind 0 (its first button) closes the sheet,
 * kind 1 (its second) closes it and opens the issues downloaded on this device, which can be read
 * offline.
 */
class RatingDialogClickListener(
    private val dialog: RatingDialog,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
        // Kinds other than 0 and 1 only close the sheet.
        if (kind == 1) {
            NavigationHolder.send(GoToMyIssues)
        }
    }
}
