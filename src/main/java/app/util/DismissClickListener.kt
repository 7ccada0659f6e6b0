/*
 * Dialog button listener that dismisses the dialog for every id except 1 and 12, which leave it
 * open. Ids outside 0 to 12 reach the else branch and dismiss too. The pressed button index is
 * ignored.
 */
package app.util

import android.content.DialogInterface

class DismissClickListener(private val actionId: Int) : DialogInterface.OnClickListener {

    private fun noRequest(dialog: DialogInterface, which: Int) {}

    /**
     * No branch does anything besides dismissing, so ids differ only in whether the dialog closes.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionId) {
            0 -> {
                dialog.dismiss()
            }
            1 -> {
                // no action
            }
            2 -> {
                dialog.dismiss()
            }
            3 -> {
                dialog.dismiss()
            }
            4 -> {
                dialog.dismiss()
            }
            5 -> {
                dialog.dismiss()
            }
            6 -> {
                dialog.dismiss()
            }
            7 -> {
                dialog.dismiss()
            }
            8 -> {
                dialog.dismiss()
            }
            9 -> {
                dialog.dismiss()
            }
            10 -> {
                dialog.dismiss()
            }
            11 -> {
                dialog.dismiss()
            }
            12 -> {
                // no action
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
