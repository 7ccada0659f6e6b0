/*
 * Runs when the auth view reports back. It shows a not-authorized guidance dialog when no user is
 * logged in, and otherwise starts the web auth in the background. AuthViewLauncher builds it from
 * the same values it puts into the IssueAuthRequest.
 */
package app.data2

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.dialogs.GuidanceDialogFactory
import app.guidance.DialogType
import app.issue.open.AboErrorWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AuthViewCallback(
    private val navigator: AuthFlowManager,
    private val fragment: Fragment,
    private val mutationShortcut: String,
    private val formattedDate: String?,
    private val resultLauncher: ActivityResultLauncher<Intent>,
    private val aboErrorWrapper: AboErrorWrapper,
    private val issueId: String,
    private val newsItemId: String?
) : (Boolean) -> Unit {
    /**
     * The Boolean argument is never read, and only navigator.isLoggedIn() picks the branch.
     * requireActivity() throws IllegalStateException if the fragment is no longer attached to an
     * activity.
     */
    override fun invoke(value: Boolean) {
        if (!navigator.isLoggedIn()) {
            GuidanceDialogFactory.create(DialogType.USERGUIDANCE_SHOW_NOTAUTHORIZED, 0, 0L).showSafely(fragment.requireActivity().supportFragmentManager)
        } else {
            // Each call starts a new coroutine on Dispatchers.IO that is not bound to the
            // fragment's lifecycle. A null formattedDate is passed on as an empty string.
            CoroutineScope(Dispatchers.IO).launch { startWebAuth(navigator, mutationShortcut, formattedDate ?: "", resultLauncher, fragment, aboErrorWrapper, issueId, newsItemId) }
        }
    }
}
