/*
 * Opens the auth view for an issue. execute logs every argument at debug level, then gives
 * navigator.openAuthView an IssueAuthRequest with the issue data and an AuthViewCallback that
 * handles what comes after. The tag is only logged, and mutationName and thumbnail go into the
 * request but not into the callback.
 */
package app.data2

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.auth.IssueAuthRequest
import app.issue.open.AboErrorWrapper
import timber.log.Timber

internal class AuthViewLauncher(
    private val navigator: AuthFlowManager,
    private val fragment: Fragment,
    private val resultLauncher: ActivityResultLauncher<Intent>,
    private val tag: String,
    private val issueId: String,
    private val mutationName: String,
    private val mutationShortcut: String,
    private val newsItemId: String?,
    private val formattedDate: String?,
    private val thumbnail: String,
    private val aboErrorWrapper: AboErrorWrapper
) {
    fun execute() {
        Timber.d(
            "openAuthViewForIssue(fragment: $fragment" +
                ", tag: $tag" +
                ", issueId: $issueId" +
                ", mutationName: $mutationName" +
                ", mutationShortcut: $mutationShortcut" +
                ", newsItemId=$newsItemId" +
                ", formattedDate: $formattedDate" +
                ", thumbnail: $thumbnail" +
                ", aboErrorWrapper: $aboErrorWrapper)"
        )
        // The request and the callback take the same fields, so a web auth that the callback
        // starts uses the same issue, shortcut, date, news item, launcher and error wrapper as the
        // auth view.
        navigator.openAuthView(
            params = IssueAuthRequest(
                resultLauncher, fragment, aboErrorWrapper, issueId, mutationName, mutationShortcut,
                formattedDate, newsItemId, thumbnail
            ),
            cb = AuthViewCallback(
                navigator, fragment, mutationShortcut, formattedDate, resultLauncher,
                aboErrorWrapper, issueId, newsItemId
            )
        )
    }
}
