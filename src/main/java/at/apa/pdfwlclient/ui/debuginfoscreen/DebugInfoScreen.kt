package at.apa.pdfwlclient.ui.debuginfoscreen

import android.content.Context
import android.content.Intent
import app.model.api.IssueResponse

/**
 * Opens the debug info screen of an issue (the shelves' and the issue sheet's "debug info" action).
 * DebugInfoScreenActivity reads the issue from "BUNDLE_ISSUERESPONSE"; it is started by class name,
 * as the start set opens the screens that are not in the build yet.
 */
object DebugInfoScreen {
    const val DEBUG_INFO_SCREEN_ACTIVITY = "at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity"

    fun showDebugInfo(context: Context, issueResponse: IssueResponse) {
        context.startActivity(
            Intent().setClassName(context, DEBUG_INFO_SCREEN_ACTIVITY)
                .putExtra("BUNDLE_ISSUERESPONSE", issueResponse)
        )
    }
}
