/*
 * Creates a UserGuidanceDialogFragment whose guidance type and disk figures are placed in its
 * arguments bundle before it is shown.
 */
package app.dialogs

import android.os.Bundle
import app.guidance.DialogType
import app.guidance.UserGuidanceDialogFragment

/**
 * Builds the user guidance dialog for a guidance type, with the arguments the dialog reads
 * (BUNDLE_USERGUIDANCE_TYPE, ..._NUMBER_OF_ISSUES and ..._USED_DISK_SPACE, both as Long).
 */
object GuidanceDialogFactory {
    /**
     * Lets Java callers call GuidanceDialogFactory.create directly without going through INSTANCE.
     */
    @JvmStatic
    fun create(type: DialogType, numberOfIssues: Int, usedDiskSpace: Long): UserGuidanceDialogFragment {
        val args = Bundle()
        args.putParcelable("BUNDLE_USERGUIDANCE_TYPE", type)
        // Widened to Long, so the dialog must read this key with getLong; getInt on it returns the
        // default value.
        args.putLong("BUNDLE_USERGUIDANCE_NUMBER_OF_ISSUES", numberOfIssues.toLong())
        args.putLong("BUNDLE_USERGUIDANCE_USED_DISK_SPACE", usedDiskSpace)
        val fragment = UserGuidanceDialogFragment()
        fragment.arguments = args
        return fragment
    }
}
