/*
 * Starts DebugInfoScreenActivity with the given issue in the intent's extras.
 */
package at.apa.pdfwlclient.ui.debuginfoscreen

import android.content.Context
import android.content.Intent
import app.model.api.IssueResponse

/**
 * Opens the debug info screen of an issue (the shelves' and the issue sheet's "debug info" action,
 * the issue row's debug bar in developer mode). DebugInfoScreenActivity reads the issue from
 * "BUNDLE_ISSUERESPONSE".
 */
object DebugInfoScreen {
    fun showDebugInfo(context: Context, issueResponse: IssueResponse) {
        // IssueResponse travels as an intent extra, so it must be Parcelable or Serializable for
        // this putExtra overload to apply.
        context.startActivity(
            Intent(context, DebugInfoScreenActivity::class.java)
                .putExtra("BUNDLE_ISSUERESPONSE", issueResponse)
        )
    }
}
