/*
 * A dialog fragment with one fixed message and an OK button, shown through display, which keys the
 * fragment by tag to avoid duplicates.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import at.apa.pdfwlclient.R

/** Tells the user that the device has lost its internet connection. */
class NoConnectionDialog : DialogFragment() {

    /**
     * The OK button has a null listener, so tapping it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.error_no_connection_title)
            .setPositiveButton(R.string.ok, null)
            .create()

    /** Shows the dialog unless one is already showing, so repeated disconnects stack nothing. */
    fun display(fragmentManager: FragmentManager) {
        // Skipped when state is saved, since showing then would throw IllegalStateException.
        if (fragmentManager.findFragmentByTag(TAG) == null && !fragmentManager.isStateSaved) show(fragmentManager, TAG)
    }

    companion object {
        private const val TAG = "NoConnectionDialog"
    }
}
