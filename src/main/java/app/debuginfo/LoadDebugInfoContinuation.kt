/*
 * Returns a suspend lambda that, once launched in a coroutine, asks the activity's presenter to
 * load debugInfo.
 */
package app.debuginfo

import app.model.api.IssueResponse
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import kotlinx.coroutines.CoroutineScope

fun loadDebugInfo(
    activity: DebugInfoScreenActivity,
    debugInfo: IssueResponse
): suspend CoroutineScope.() -> Unit = {
    activity.debugInfoScreenPresenter.loadIssueDebugInfo(debugInfo)
}
