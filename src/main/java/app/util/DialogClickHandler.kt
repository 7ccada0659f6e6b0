package app.util

import android.content.Context
import android.content.DialogInterface
import app.settings.AboLoginManager
import java.io.File

/**
 * Unified click handler for two dialog types using a mode flag.
 * Mode 0 (cleanup downloaded files dialog) is FileUtil's DeleteFileClickListener.
 * Any other mode: logout dialog.
 */
class DialogClickHandler(
    private val param1: Any,
    private val param2: Any?,
    private val param3: Any?,
    private val param4: Any?,
    private val mode: Int
) : DialogInterface.OnClickListener {

    /**
     * Parameter types depend on mode; a wrong combination fails with a ClassCastException at the
     * cast.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            else -> {
                val manager = param1 as AboLoginManager
                val aboResultCode = param2 as String
                val customerErrorMessage = param3 as String
                val customerErrorCode = param4 as String
                // Logs out locally first, then reports the login result to the callback,
                // then clears it so it fires only once.
                manager.logoutUserLocally(false, false)
                manager.loginCallback?.notifyResult(aboResultCode, customerErrorMessage, customerErrorCode)
                manager.clearLoginCallback()
                dialog.dismiss()
            }
        }
    }
}
